/*
 * Edits an AdvancedFindAndTouch element in a Find tab, a Touch tab and, when the script options
 * supply an error code provider, a Timeout tab. The Touch tab holds either a TouchPage or an
 * ObjectTouchPage, picked from the find page's object state; savePage swaps one for the other when
 * that state changes. Each tab change starts a background action that hands work to a
 * single-thread executor. When the TouchPage tab is selected, that work copies the find page's
 * image, area and, for text search, a start point into the touch page while the content panel
 * shows busy. An inner builder fills the advanced page from the active find and touch helpers.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.AdvancedFindAndTouch;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperRegularTouch;
import com.mc.classic.script.panel.commands.element.HelperSwipe;
import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.script.panel.commands.element.HelperWaitState;
import com.mc.classic.script.panel.commands.element.HelperWaitText;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsBusy;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.AdvancedPageBuilder;
import com.mc.scripting.ui.common.features.script.panel.views.pages.FindPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.ObjectTouchPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.TouchPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.osgi.util.NLS;

/**
 * Advanced settings of FindAndTouch
 */
public class AdvancedFindAndTouchPanel extends DefaultElementInstancePanel<AdvancedFindAndTouch> {
	private static final long serialVersionUID = 1L;
	/**
	 * Upper bound in milliseconds that the background action waits for the executor to finish;
	 * 30000 is 30 seconds.
	 */
	private static long s_TOUCH_TIMEOUT = 30000;
	/**
	 * Created lazily and recreated after each shutdown, because the cancel action shuts it down at
	 * the end of every tab-change task.
	 */
	private ExecutorService m_executor;
	private final FindPage m_findPage;
	private final TimeoutPanel m_timeoutPanel;
	/**
	 * Exactly one of m_touchPage and m_objectTouchPage is non-null at any time; the constructor
	 * sets one, and enableDisableTouchTab nulls one before creating the other.
	 */
	private TouchPage m_touchPage = null;
	private ObjectTouchPage m_objectTouchPage = null;
	/**
	 * Refreshed from the find page on every save, so it reflects the state at the last swap check.
	 */
	private boolean m_isObjectState;

	public AdvancedFindAndTouchPanel(AdvancedFindAndTouch element, ScriptViewModel scriptModel) {
		super(element, scriptModel);
		m_findPage = new FindPage(element, scriptModel);

		m_contentPanel.add(Messages.MSG_COMPONENT_FIND, m_findPage);

		Action cancelAction = createCancelAction();

		// The kind of touch page is chosen once here from the find page; savePage can replace it
		// later.
		m_isObjectState = m_findPage.isObjectState();
		if(!m_isObjectState) {
			m_touchPage = new TouchPage(element, scriptModel);
			// Called after the page exists because setTouchPageBusyLabel only configures pages
			// that are non-null.
			setTouchPageBusyLabel(cancelAction);
			m_contentPanel.add("Touch", m_touchPage);
		}else {
			m_objectTouchPage = new ObjectTouchPage(element, scriptModel);
			setTouchPageBusyLabel(cancelAction);
			m_contentPanel.add("Touch", m_objectTouchPage);
		}

		// Always created, so initialize, cleanup and setReadOnly can use it, but only added as a
		// tab when an error code provider exists.
		m_timeoutPanel = new TimeoutPanel(element, scriptModel);

		m_findPage.setBusyLabel("Locating text on device...");
		m_findPage.onBusyCancel(cancelAction);

		if (m_scriptModel.getOptions().getErrorCodeProvider() != null) {
			m_contentPanel.add(Messages.MSG_COMPONENT_TIMEOUT, m_timeoutPanel);
		}

		m_contentPanel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				new BackgroundActionBase("update-touch-page", DAStudioContext.getDefaultContext()) {
					public void execute(ActionEvent e) {
						// A shut-down executor rejects new tasks, so a fresh one is made whenever
						// the previous run's cancel action has stopped it.
						if(m_executor == null || m_executor.isTerminated() || m_executor.isShutdown()) {
							m_executor = Executors.newSingleThreadExecutor();
						}

						m_executor.execute(new Runnable() {
							@Override
							public void run() {
								// @formatter:off
								try {
									// Only the TouchPage tab triggers work; with an
									// ObjectTouchPage in place m_touchPage is null and the
									// selected tab never matches it.
									if (m_contentPanel.getSelectedComponent() != m_touchPage)
										return;
									if(!(m_contentPanel instanceof ComponentSupportsBusy))
										return;
									((ComponentSupportsBusy) m_contentPanel).setBusy(true);
									String className = m_model.getActiveFindHelper();
									if (m_touchPage != null)
										m_touchPage.setSelectedImage(m_findPage.getSelectedImage());

									Rectangle selectedArea = m_findPage.getSelectedArea();
									// Because && binds tighter than ||, the area is copied when it
									// is non-null with non-zero width, or whenever the find
									// options changed; an area of width 0 with unchanged options
									// is skipped.
									if (selectedArea != null && selectedArea.width != 0 || m_findPage.isOptionChanged()) {
										if (m_touchPage != null)
											m_touchPage.setSelectedArea(m_findPage.getSelectedArea());
										m_findPage.setOptionChanged(false);
									}

									// With no chosen start point the area's center is used: x=10,
									// y=20, width=100, height=40 gives the point (60, 40).
									if (className.equals(HelperWaitText.class.getSimpleName())) {
										Point point = m_findPage.getSelectedStartPoint();
										if (point == null && m_findPage.getSelectedArea() != null)
											point = new Point(m_findPage.getSelectedArea().x
													+ m_findPage.getSelectedArea().width / 2, m_findPage.getSelectedArea().y
													+ m_findPage.getSelectedArea().height / 2);
										if (m_touchPage != null)
											m_touchPage.setTouchStartPoint(point);
									}
								} catch (Throwable e1) {
									Log.error(AdvancedFindAndTouchPanel.class, "Locating text on screen...", e1);
								} finally {
									// Runs on success or failure, clearing busy and shutting the
									// executor down, which also lets the awaitTermination below
									// return before the timeout.
									cancelAction.actionPerformed(new ActionEvent(this, 0, ""));
								}
								// @formatter:on
							}
						});
						try {
							// Blocks the background action until the task ends or s_TOUCH_TIMEOUT
							// passes; the cancel action then runs again whether the wait finished,
							// timed out or was interrupted.
							m_executor.awaitTermination(s_TOUCH_TIMEOUT, TimeUnit.MILLISECONDS);
						} catch (InterruptedException e1) {
							Log.error(AdvancedFindAndTouchPanel.class, new Exception(e1));
						} finally {
							cancelAction.actionPerformed(new ActionEvent(this, 0, ""));
						}
					}
				}.actionPerformed(new ActionEvent(this, 0, ""));
			}
		});

		setAdvancedPageBuilder(new FindAndTouchAdvancedPageBuilder());
		setPreferredSize(new Dimension(400, 950));
	}

	/**
	 * Returns a new action on each call; it clears the content panel's busy state when the panel
	 * supports it and stops the executor, and serves both as the pages' busy-cancel action and as
	 * the end step of each tab-change task.
	 */
	private Action createCancelAction() {
		Action cancelAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				if(m_contentPanel instanceof ComponentSupportsBusy) {
					((ComponentSupportsBusy) m_contentPanel).setBusy(false);
				}
				if(m_executor != null) {
					// shutdown stops new tasks from being accepted; shutdownNow then also attempts
					// to stop the task that is running.
					m_executor.shutdown();
					m_executor.shutdownNow();
				}
			}
		};
		return cancelAction;
	}

	@Override
	public void initialize() {
		// Every page is marked as starting before super.initialize and any page load; the done
		// calls then run in the reverse order, ending with this panel.
		m_scriptModel.initializationStarted(this);
		m_scriptModel.initializationStarted(m_findPage);
		if(m_touchPage!=null) {
			m_scriptModel.initializationStarted(m_touchPage);
		}
		if(m_objectTouchPage!=null) {
			m_scriptModel.initializationStarted(m_objectTouchPage);
		}
		m_scriptModel.initializationStarted(m_timeoutPanel);
		super.initialize();
		m_findPage.initialize();
		if(m_touchPage!=null) {
			m_touchPage.initialize();
		}
		if(m_objectTouchPage!=null) {
			m_objectTouchPage.initialize();
		}
		// Same condition as in the constructor, so timeout data is loaded only when its tab was
		// added.
		if (m_scriptModel.getOptions().getErrorCodeProvider() != null) {
			m_timeoutPanel.initData();
		}
		m_scriptModel.initializationDone(m_timeoutPanel);
		if(m_touchPage!=null) {
			m_scriptModel.initializationDone(m_touchPage);
		}
		if(m_objectTouchPage!=null) {
			m_scriptModel.initializationDone(m_objectTouchPage);
		}
		m_scriptModel.initializationDone(m_findPage);
		m_scriptModel.initializationDone(this);
	}

	@Override
	public void cleanup() {
		super.cleanup();
		m_findPage.cleanup();
		if(m_touchPage!=null) {
			m_touchPage.cleanup();
		}
		if(m_objectTouchPage!=null) {
			m_objectTouchPage.cleanup();
		}
		m_timeoutPanel.cleanup();
	}

	@Override
	protected void savePage() {
		// Timeout data is stored and the touch tab is swapped if needed before the base save runs.
		m_timeoutPanel.saveData();
		enableDisableTouchTab();
		super.savePage();
	}

	/**
	 *	enable ObjectTouch page or Touch page depend on HelperWaitState
	 */
	private void enableDisableTouchTab() {
		// If OD got enabled then disable Touch tab
		m_isObjectState = m_findPage.isObjectState();
		// Switches to an ObjectTouchPage only when object state is on, none exists yet, and the
		// active find option is neither text nor image search.
		if(m_isObjectState && m_objectTouchPage==null
				&& !m_findPage.getCurrentOptionName().equals(HelperWaitText.class.getSimpleName())
				&& !m_findPage.getCurrentOptionName().equals(HelperWaitImage.class.getSimpleName())) {
			m_contentPanel.remove(m_touchPage);
			m_touchPage.cleanup();

			m_touchPage = null;
			Action cancelAction = createCancelAction();

			m_objectTouchPage = new ObjectTouchPage(m_model, m_scriptModel);
			setTouchPageBusyLabel(cancelAction);
			// Inserted at index 1 so the new Touch tab stays directly after the Find tab.
			m_contentPanel.add(m_objectTouchPage, "Touch", 1);
			// The new page goes through the same started, initialize and done sequence as in
			// initialize, then takes the panel's current read-only state.
			m_scriptModel.initializationStarted(m_objectTouchPage);
			m_objectTouchPage.initialize();
			m_scriptModel.initializationDone(m_objectTouchPage);
			m_objectTouchPage.setReadOnly(m_isReadOnly);
		}else if(!m_isObjectState && m_touchPage==null) {
			m_contentPanel.remove(m_objectTouchPage);
			m_objectTouchPage.cleanup();

			m_objectTouchPage = null;
			Action cancelAction = createCancelAction();

			m_touchPage = new TouchPage(m_model, m_scriptModel);
			setTouchPageBusyLabel(cancelAction);
			m_contentPanel.add(m_touchPage, "Touch", 1);
			m_scriptModel.initializationStarted(m_touchPage);
			m_touchPage.initialize();
			m_scriptModel.initializationDone(m_touchPage);
			m_touchPage.setReadOnly(m_isReadOnly);
		}

	}

	/**
	 * Gives whichever touch page exists the same busy label and cancel action as the find page.
	 */
	private void setTouchPageBusyLabel(Action cancelAction) {
		if(m_touchPage!=null) {
			m_touchPage.setBusyLabel("Locating text on device...");
			m_touchPage.onBusyCancel(cancelAction);
		}
		if(m_objectTouchPage!=null) {
			m_objectTouchPage.setBusyLabel("Locating text on device...");
			m_objectTouchPage.onBusyCancel(cancelAction);
		}
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		if(m_touchPage!=null) {
			m_touchPage.setReadOnly(readOnly);
		}
		if(m_objectTouchPage!=null) {
			m_objectTouchPage.setReadOnly(readOnly);
		}
		m_findPage.setReadOnly(readOnly);
		m_timeoutPanel.setReadOnly(readOnly);
		m_advancedPage.setReadOnly(readOnly);
	}
	/**
	 * Adds the element's own fields, then the fields of the active find helper and the active
	 * touch helper, and joins their descriptions into the caption, for example "Search for text
	 * and do a swipe". Image search also tells a TouchPage to calculate its offset by area, and
	 * text search turns that off.
	 */
	private class FindAndTouchAdvancedPageBuilder implements AdvancedPageBuilder {
		@Override
		public void populateAdvancedPage(ElementInstanceAdvancedPage page) {
			page.addFields((ElementVisual) m_model);

			String findType;
			if (isActiveFindHelper(HelperWaitImage.class)) {
				HelperWaitImage helperWaitImage = m_model.getAlwaysHelperWaitImage();
				com.mc.script.commands.element.HelperWaitImage waitImage = new com.mc.script.commands.element.HelperWaitImage();
				waitImage.fromDataNode(helperWaitImage.toDataNode(true));
				page.addFields(helperWaitImage, (ElementVisual) m_model);
				findType = "Search for an image";
				if (m_touchPage != null)
					m_touchPage.setCalculateOffsetByArea(true);
			} else if (isActiveFindHelper(HelperWaitText.class)) {
				page.addFields(m_model.getAlwaysHelperWaitText(), (ElementVisual) m_model);
				findType = "Search for text";
				if (m_touchPage != null)
					m_touchPage.setCalculateOffsetByArea(false);
			} else if (isActiveFindHelper(HelperWaitState.class)) {
				page.addFields(m_model.getAlwaysHelperWaitState(), (ElementVisual) m_model);
				findType = "Search for state";
			} else {
				// An unrecognized find helper adds no helper fields and uses the unknown message
				// in the caption.
				findType = Messages.MSG_COMPONENT_UNKNOWN_2;
			}

			String touchType;
			if (isActiveTouchHelper(HelperRegularTouch.class)) {
				page.addFields(m_model.getAlwaysHelperRegularTouch(), (ElementVisual) m_model);
				touchType = "do regular touch";
			} else if (isActiveTouchHelper(HelperSwipe.class)) {
				page.addFields(m_model.getAlwaysHelperSwipe(), (ElementVisual) m_model);
				touchType = "do a swipe";
			} else {
				touchType = Messages.MSG_COMPONENT_UNKNOWN_2;
			}

			page.setCaption(NLS.bind("{0} and {1}", findType, touchType));
		}

		/**
		 * Matches by simple class name against the name stored on the model; returns false when
		 * the model returns null.
		 */
		private boolean isActiveFindHelper(Class<?> helperClass) {
			String className = helperClass.getSimpleName();

			return className.equals(m_model.getActiveFindHelper());
		}

		private boolean isActiveTouchHelper(Class<?> helperClass) {
			String className = helperClass.getSimpleName();

			return className.equals(m_model.getActiveTouchHelper());
		}
	}
}
