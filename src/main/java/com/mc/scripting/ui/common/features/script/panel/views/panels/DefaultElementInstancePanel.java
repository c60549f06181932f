/*
 * Hosts the editor for one script element: an editable title plus tabs for an optional main page,
 * a "Comments" properties page and an "Advanced" page, each shown according to the script options.
 * The constructor builds a listener on the ScriptViewModel, initialize registers it and cleanup
 * removes it. The listener enables or disables Save and Discard for this panel's element and,
 * while recording, saves automatically. m_isValueAdjusting is raised while the panel initializes,
 * saves or discards, so that the listener ignores the events the panel fires itself, except
 * DISCARD, which still restores the cached title.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.AdvancedPageBuilder;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePanelBase;
import com.mc.scripting.ui.common.features.script.panel.views.pages.ElementInstancePropertiesPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;
import com.mc.ui.framework.components.labels.TitleTextFieldEditor;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.SwingUtilities;

/**
 * <code>DefaultElementInstancePanel</code>
 * Is a container panel with 3 default pages:
 *  1. Main - command settings, depends on model type
 *  2. Properties - shows element properties, can be modified by user 
 *  3. Advanced - provides advanced settings of command. Can not be modified by user.
 *  Common for all Commands
 *  
 *  @param T - the command type
 */
public class DefaultElementInstancePanel<T extends ElementVisual> extends ElementInstancePanelBase<T> implements ComponentSupportsCleanup {

	private static final long serialVersionUID = 1L;

	protected final ScriptViewModel m_scriptModel;
	// Listener on changes of script model, updates Element if model changing
	private ElementInstanceChangeListener m_scriptChangeListener;
	/**
	 * ElementInstancePropertiesPage - PropertiesPage
	 */
	protected ElementInstancePropertiesPage m_propertiesPage;
	/**
	 * ElementInstanceAdvancedPage - AdvancedPage
	 */
	protected ElementInstanceAdvancedPage m_advancedPage;
	/**
	 * Name of MainPage
	 */
	private final String m_mainPageName;
	/**
	 *  ElementInstancePageBase - MainPage
	 */
	private final ElementInstancePageBase<T> m_mainPage;
	// Caches name of element Instance
	private String m_oldText;

	/**
	 * When this is set, it fills the Advanced page in place of the model's own fields; initialize
	 * takes it from a main page that implements AdvancedPageBuilder.
	 */
	private AdvancedPageBuilder m_advancedPageBuilder;

	/**
	 * This is true while the panel itself is changing state; the listener then drops the element
	 * events it receives.
	 */
	private boolean m_isValueAdjusting = false;

	public DefaultElementInstancePanel(final T model, final ScriptViewModel scriptModel) {
		// With no main page name and no page, createMainPage returns null, so initialize adds no
		// main tab unless a subclass overrides createMainPage.
		this(null, null, model, scriptModel);
	}

	public DefaultElementInstancePanel(final String mainPageName, final ElementInstancePageBase<T> mainPage,
									   final T model, final ScriptViewModel scriptModel) {
		super(model);

		if (scriptModel == null) {
			throw new IllegalArgumentException("No script model specified");
		}

		m_scriptModel = scriptModel;
		m_mainPageName = mainPageName;
		m_mainPage = mainPage;

		m_scriptChangeListener = new ElementInstanceChangeListener() {

			/**
			 * 	Reacts to changes of this panel's element in the script model;
			 *	a discard from any source restores the cached title
			 */
			@Override
			public void elementChanged(final ElementVisual elementVisual, final ChangeType changeType, final Object source) {
				// Events for other elements, events that arrive while this panel is mid-change,
				// and all DISCARD events stop here. A DISCARD still resets the title field to the
				// name cached at the last save or initialize.
				if (m_isValueAdjusting || changeType.equals(ElementInstanceChangeListener.ChangeType.DISCARD) || (elementVisual != m_model)) {
					if (changeType.equals(ElementInstanceChangeListener.ChangeType.DISCARD)) {
						reinitialize();
					}
					return ;
				}

				// A SAVE for this element disables the buttons even before initialization
				// finishes, as long as the panel is editable.
				if (changeType == ChangeType.SAVE && !m_isReadOnly) {
					disableButtons();
				}

				// Worked case: a NAME change for this element arrives after all initialization,
				// the panel is not read-only, and recording is on. enableButtons does nothing
				// while recording, and savePage is queued on the background task manager. savePage
				// fires SAVE with m_isValueAdjusting set, so this listener ignores that event and
				// no loop forms.
				if (m_scriptModel.isAllInitializationDone() && !m_isReadOnly) {
					if (changeType == ChangeType.STRUCTURE) {
						reinitializeAdvancedPage();
						enableButtons();
					}
					if (changeType.equals(ChangeType.SAVE)) {
						disableButtons();
					} else {
						enableButtons();
					}
					if (m_scriptModel.isRecordingOn()) {
						m_scriptModel.getContext().getBackgroundTaskManager().executeQueuedTask("Save command", new Runnable() {
							@Override
							public void run() {
								savePage();
							}
						});
					}
				}
			}

			@Override
			public void slotChanged(final ElementVisual elementInstance) {

			}

			@Override
			public void branchChanged(final ElementVisual elementInstance, final ChangeType changeType, final Object source,
									  final BranchObject oldBranch, final BranchObject newBranch) {

			}

			@Override
			public ElementVisual getElementVisual() {
				return (ElementVisual) getModel();
			}

			@Override
			public void recordingStarted() {
				recordingAction();
			}

			@Override
			public void recordingStopped() {
				recordingAction();
			}
		};

		// disable inspector buttons while recording is on
		recordingAction();
	}

	@Override
	public void recordingAction() {
		// While recording, Save and Discard are hidden and the recording label is shown, because
		// the listener queues a save on each change instead.
		if (m_scriptModel.isRecordingOn()) {
			disableButtons();
		}

		recordingLabel.setVisible(m_scriptModel.isRecordingOn());

		saveButton.setVisible(!m_scriptModel.isRecordingOn());
		discardButton.setVisible(!m_scriptModel.isRecordingOn());
	}

	@Override
	public void enableButtons() {
		// m_scriptModel is final and the constructor sets it to a non-null value, so it can be
		// null only while the base-class constructor runs; in that case the base behaviour
		// applies. While recording, enabling is suppressed.
		if ((m_scriptModel == null) || !m_scriptModel.isRecordingOn()) {
			super.enableButtons();
		}
	}

	@Override
	public void disableButtons() {
		super.disableButtons();
	}

	/**
	 * Adds ElementInstancePanel listener to the main Script Model
	 */
	public void addScriptModelListener() {
		// This registers the same listener object that initialize registers.
		m_scriptModel.addChangeListener(m_scriptChangeListener);
	}

	@Override
	protected void savePage() {
		// The flag is raised so this panel's listener ignores the SAVE event fired below.
		// stopAllEditing first commits pending edits in the main page.
		m_isValueAdjusting = true;
		stopAllEditing();
		m_scriptModel.fireElementChanged((ElementVisual) getModel(), ElementInstanceChangeListener.ChangeType.SAVE, this);
		super.savePage();
		// The saved name is cached so that a later DISCARD can restore the title to it.
		m_oldText = ((ElementVisual) m_model).getScriptElement().getName();
		m_isValueAdjusting = false;
	}

	@Override
	protected void discard() {
		m_isValueAdjusting = true;
		// Even with m_isValueAdjusting raised, this DISCARD makes the panel's own listener reset
		// the title field to m_oldText.
		m_scriptModel.fireElementChanged((ElementVisual) getModel(), ElementInstanceChangeListener.ChangeType.DISCARD, this);
		super.discard();
		m_isValueAdjusting = false;
		// This runs after pending events, once m_isValueAdjusting is false. For example, the last
		// save was "Tap" and the user typed "Tap2", so the model held "Tap2". The DISCARD resets
		// the field to "Tap"; if the model still holds "Tap2" here, changeTitleName renames it
		// back and fires NAME.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				changeTitleName(m_titleField);
			}
		});
	}

	private void reinitialize() {
		// A null or empty cache, as before the first initialize, leaves the field unchanged.
		if ((m_oldText != null) && !m_oldText.isEmpty()) {
			m_titleField.setText(m_oldText);
		}
	}

	@Override
	public void initialize() {
		// The flag is raised for the whole setup, so events fired while pages initialize are
		// ignored.
		m_isValueAdjusting = true;
		super.initialize();

		m_oldText = ((ElementVisual) m_model).getScriptElement().getName();
		m_titleField.setText(m_oldText);
		m_titleField.setEditable(m_scriptModel.getOptions().isAllowEditName());
		initializeListeners();

		final ElementInstancePageBase<T> mainPage = createMainPage();
		if (mainPage != null) {
			mainPage.initialize();
			// A main page that builds its own advanced content becomes the builder before the
			// Advanced page is filled below.
			if (mainPage instanceof AdvancedPageBuilder) {
				m_advancedPageBuilder = (AdvancedPageBuilder) mainPage;
			}
			m_contentPanel.add(getMainPageName(), mainPage);
		}

		if (m_scriptModel.getOptions().isShowPropertiesPage()) {
			m_propertiesPage = createPropertiesPage();
			initializePropertiesPage(m_propertiesPage);
			m_contentPanel.add("Comments", m_propertiesPage);
		}

		if (m_scriptModel.getOptions().isShowAdvancedPage()) {
			m_advancedPage = createAdvancedPage();
			initializeAdvancedPage();
			m_advancedPage.setMaximumSize(new Dimension(300, 100));
			m_contentPanel.add("Advanced", m_advancedPage);
		}

		// The listener is registered only after all tabs exist, and the buttons start disabled
		// because nothing has been edited yet.
		m_scriptModel.addChangeListener(m_scriptChangeListener);
		disableButtons();
		m_isValueAdjusting = false;
	}

	/**
	 * Initializes title fields
	 */
	private void initializeListeners() {
		m_editButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// The option is read at click time, and the focus request is deferred with
				// invokeLater so it runs after the click has been handled.
				final boolean isEditable = m_scriptModel.getOptions().isAllowEditName();
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						if (isEditable) {
							m_titleField.requestFocusInWindow();
						}
					}
				});
			}
		});
		m_titleField.addFocusListener(new FocusListener() {

			public void focusLost(final FocusEvent e) {
				validateTitleName((TitleTextFieldEditor) e.getSource());
			}

			public void focusGained(final FocusEvent e) {}
		});
		m_titleField.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(final KeyEvent e) {}

			@Override
			public void keyReleased(final KeyEvent e) {

				if (!m_titleField.isEditable()) {
					return;
				}

				// Enter commits through validateTitleName, and Esc restores the model's name or
				// description. Any other key renames the model live through changeTitleName, which
				// ignores keys that leave the trimmed text unchanged.
				if (e.getKeyChar() == '\n') {
					// Enter
					m_titleField.setOpaque(false);
					validateTitleName((TitleTextFieldEditor) e.getSource());
				} else if (e.getKeyChar() == '\u001b') {
					// Esc
					handleTitleFieldUI(false);
					resetTitleName((TitleTextFieldEditor) e.getSource());
				} else {
					changeTitleName((TitleTextFieldEditor) e.getSource());
				}
			};

			@Override
			public void keyPressed(final KeyEvent e) {}
		});
	}

	/**
	 * handles Element title field appearance when it in Edit/Normal mode
	 * @param isEditMode - is currently in edit-mode/normal
	 */
	private void handleTitleFieldUI(final boolean isEditMode) {
		m_titleField.setOpaque(isEditMode);
	}

	/**
	 * request Focus to title field
	 */
	@Override
	public boolean requestFocusInWindow() {
		return m_titleField.requestFocusInWindow();
	}

	@Override
	public void cleanup() {
		// This undoes the registration done in initialize; ComponentUtils then cleans every tab
		// component, including tabs added by subclasses.
		m_scriptModel.removeChangeListener(m_scriptChangeListener);
		// Cleanup elements on tabs
		ComponentUtils.cleanup(m_contentPanel);
	}

	/**
	 * Clears the advanced page and fills its fields with data again
	 */
	public void reinitializeAdvancedPage() {
		// There is nothing to rebuild when the options hide the Advanced page.
		if (m_advancedPage == null) {
			return;
		}
		// The page is cleared first so that refilling replaces fields instead of adding a second
		// set.
		m_advancedPage.clearFields();
		if (m_advancedPageBuilder != null) {
			m_advancedPageBuilder.populateAdvancedPage(m_advancedPage);
		} else {
			m_advancedPage.addFields((ElementVisual) m_model);
		}
	}

	/**
	 * sets the builder that populates the advanced page
	 * @param advancedPageBuilder
	 */
	protected void setAdvancedPageBuilder(final AdvancedPageBuilder advancedPageBuilder) {
		m_advancedPageBuilder = advancedPageBuilder;
	}

	/**
	 * Creates MainPage
	 * @return MainPage
	 */
	protected ElementInstancePageBase<T> createMainPage() {
		return m_mainPage;
	}

	/**
	 * Creates propertiesPage
	 * @return propertiesPage
	 */
	protected ElementInstancePropertiesPage createPropertiesPage() {
		return new ElementInstancePropertiesPage((ElementVisual) m_model, m_scriptModel);
	}

	/**
	 * Creates AdvancedPage
	 * @return AdvancedPage
	 */
	protected ElementInstanceAdvancedPage createAdvancedPage() {
		return new ElementInstanceAdvancedPage((ElementVisual) m_model, m_scriptModel);
	}

	/**
	 * Initializes "Advanced" page
	 */
	protected void initializeAdvancedPage() {
		m_advancedPage.initialize();
		reinitializeAdvancedPage();
	}

	/**
	 * Initializes "Properties" page
	 * @param propertiesPage - the page for initialization
	 */
	protected void initializePropertiesPage(final ElementInstancePropertiesPage propertiesPage) {
		propertiesPage.initialize();
	}

	/**
	 * @return the pageName
	 */
	protected String getMainPageName() {
		return m_mainPageName;
	}

	/**
	 * Stops editing in the main page
	 */
	public void stopAllEditing() {
		if (m_mainPage != null) {
			m_mainPage.stopAllEditing();
		}
	}

	/**
	 * Changes title name
	 */
	private void changeTitleName(final TitleTextFieldEditor titleField) {
		// The text is compared after trimming; nothing happens while m_isValueAdjusting is set or
		// when the text equals the model's name, so repeated calls with the same text fire no
		// event.
		final String newText = m_titleField.getText().trim();
		final String oldText = ((ElementVisual) m_model).getScriptElement().getName();

		if (!m_isValueAdjusting && !newText.equals(oldText)) {
			((ElementVisual) m_model).updateDisplayInfo();
			((ElementVisual) m_model).getScriptElement().setName(newText);
			((ElementVisual) m_model).initText(((ElementVisual) m_model).getMetaScriptModel().getMetaControl());

			m_scriptModel.fireElementChanged((ElementVisual) m_model, ElementInstanceChangeListener.ChangeType.NAME, this);

			// Save and Discard stay enabled only while the new name is non-empty.
			if (newText.isEmpty()) {
				saveButton.setEnabled(false);
				discardButton.setEnabled(false);
			} else {
				saveButton.setEnabled(true);
				discardButton.setEnabled(true);
			}
		}
	}

	/**
	 * Validates title name after focus lost or Enter press
	 */
	private void validateTitleName(final TitleTextFieldEditor titleField) {
		String newText = m_titleField.getText().trim();
		String oldText = ((ElementVisual) m_model).getScriptElement().getName();

		// Without a name the description serves as the old value
		if (oldText.isEmpty()) {
			oldText = ((ElementVisual) m_model).getScriptElement().getDescription();
		}

		// For example, with name "" and description "Click OK", clearing the field and leaving it
		// puts "Click OK" back in the field and discards. A non-empty entry goes through
		// changeTitleName instead.
		if (newText.isEmpty()) {
			newText = oldText;
			titleField.setText(oldText);
			discard();
		} else {
			changeTitleName(titleField);
		}
	}

	/**
	 * Resets title name after Esc key press
	 */
	private void resetTitleName(final TitleTextFieldEditor titleField) {
		String oldText = "";
		oldText = ((ElementVisual) m_model).getScriptElement().getName();
		if (oldText.isEmpty()) {
			oldText = ((ElementVisual) m_model).getScriptElement().getDescription();
		}
		// When both the name and the description are null or empty, the field keeps whatever was
		// typed.
		if ((oldText == null) || oldText.isEmpty()) {
			return;
		}
		titleField.setText(oldText);
	}

}
