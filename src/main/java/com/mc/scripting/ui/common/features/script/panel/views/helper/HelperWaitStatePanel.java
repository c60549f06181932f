/*
 * Swing panel for a "wait for state" script step. The user picks a state controller from a
 * filtered tooltip, and the panel stores that controller's class path in the model and shows a
 * readable name for it. For interpreted states, the panel also loads the state's detector and
 * embeds a read-only editor for it: image, text, audio, text-object or object. If the detector is
 * image or text based, a phone snapshot is loaded asynchronously from image storage. The public
 * getters expose that snapshot, its selection rectangle and the text-detector settings. Control
 * runs from the constructor or a model update through handleObjectsUpdated, then displayState,
 * getStateHelper and loadPhoneSnapShot; cleanup releases the snapshot, the button listeners, the
 * tooltip and the embedded editor.
 */
package com.mc.scripting.ui.common.features.script.panel.views.helper;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperWaitAudio;
import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.script.panel.commands.element.HelperWaitObject;
import com.mc.classic.script.panel.commands.element.HelperWaitState;
import com.mc.classic.script.panel.commands.element.HelperWaitText;
import com.mc.classic.script.panel.commands.element.HelperWaitTextObject;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.StringUtil;
import com.mc.device.access.utils.snapshot.SelectablePhoneSnapshot;
import com.mc.script.commands.element.WaitAudio;
import com.mc.script.commands.element.WaitImage;
import com.mc.script.commands.element.WaitObject;
import com.mc.script.commands.element.WaitText;
import com.mc.script.commands.element.WaitTextObject;
import com.mc.scripting.ui.automation.controllers.InterpretedStateController;
import com.mc.scripting.ui.automation.controllers.StateController;
import com.mc.scripting.ui.automation.controllers.StateDetectorController;
import com.mc.scripting.ui.automation.models.StateDetectorModel;
import com.mc.scripting.ui.automation.views.states.editors.detectors.audio.StateWaitAudioEditor;
import com.mc.scripting.ui.automation.views.states.editors.detectors.image.StateWaitImageEditor;
import com.mc.scripting.ui.automation.views.states.editors.detectors.text.StateWaitObjectEditor;
import com.mc.scripting.ui.automation.views.states.editors.detectors.text.StateWaitTextEditor;
import com.mc.scripting.ui.automation.views.states.editors.detectors.text.StateWaitTextObjectEditor;
import com.mc.scripting.ui.common.controllers.ImplementableFileController;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.scripting.ui.common.features.script.common.ProjectProvider;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.SelectControllerTooltip;
import com.mc.scripting.ui.common.utils.ProjectFilter;
import com.mc.studio.DAStudioContext;
import com.mc.studio.views.menubar.actions.ReportIssue;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.dialogs.tooltip.TooltipDialogLocation;
import com.mc.ui.framework.components.images.ImageStorage;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.ContextMenuUtils;
import com.mc.ui.framework.utils.TextUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("serial")
public class HelperWaitStatePanel extends HelperPanelBase<HelperWaitState> {

	private static final long serialVersionUID = 1L;

	/**
	 * Lets only StateController instances through; the select action pairs it with a ProjectFilter
	 * so the tooltip lists states of this panel's project.
	 */
	private static final ControllerFilter s_statesFilter = new ControllerFilter() {

		@Override
		public boolean include(Controller controller) {
			return controller instanceof StateController;
		}

	};

	/**
	 * Rebuilt on every click of the select button, so it always carries the current filters and
	 * callback.
	 */
	private SelectControllerTooltip m_selectControllerTooltip;
	/**
	 * Helper copies of the current state's detector settings. getStateHelper(controller) nulls all
	 * five and then fills at most the one matching the detector type, so the getters below branch
	 * on which one is non-null.
	 */
	private HelperWaitImage m_waitStateImageModel;
	private HelperWaitText m_waitStateTextModel;
	private HelperWaitAudio m_waitStateAudioModel;
	private HelperWaitTextObject m_waitTextObjectModel;
	private HelperWaitObject m_waitObjectModel;
	/**
	 * Created only by loadPhoneSnapShot, and only when the image or text helper has a non-blank
	 * image header id; otherwise it stays null or keeps the previous snapshot.
	 */
	private SelectablePhoneSnapshot m_phoneSnapshot = null;

	private JTextField m_selectedStateName;
	private final ProjectController m_projectController;
	/**
	 * The detector editor currently embedded below the select button, or null when none has been
	 * built.
	 */
	public JPanel activeStatePanel = null;

	private final JButton m_selectButton;

	public HelperWaitStatePanel(HelperWaitState model, ElementVisual parentElement, ScriptViewModel scriptModel) {
		super(model, parentElement, scriptModel);
		// Reads m_scriptModel, which comes from the base class, so this call has to come after
		// super.
		m_projectController = retrieveProjectController();

		m_selectedStateName = new JTextField();
		m_selectedStateName.setEditable(false);
		ContextMenuUtils.attachCopyValueToClipboard(m_selectedStateName);

		m_selectButton = new RoundRectButton("Select...");
		m_selectButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A device counts as missing when there is no device provider or nothing is
				// selected on it. A multi-device provider that holds a device for this element's
				// slot overrides that; for example, with no single selection but slot 1 present
				// and the element on slot 1, the tooltip still opens.
				boolean noDeviceSelected = false;

				if (m_scriptModel.getDeviceProvider() == null
						|| m_scriptModel.getDeviceProvider().getSelectedDevice() == null) {
					noDeviceSelected = true;
				}
				if (m_scriptModel.getMultiDeviceProvider() != null
						&& m_scriptModel.getMultiDeviceProvider().getDevices() != null
						&& m_scriptModel.getMultiDeviceProvider().getDevices()
								.containsKey(m_parentElement.getSlotIndex())) {
					noDeviceSelected = false;
				}

				if (noDeviceSelected) {
					JOptionPane.showMessageDialog(m_scriptModel.getContext().getMainFrame(), "Please select a device.",
							"No device selected", JOptionPane.WARNING_MESSAGE);
					return;
				}

				m_selectControllerTooltip = new SelectControllerTooltip(m_scriptModel);
				m_selectControllerTooltip.setTooltipLocation(TooltipDialogLocation.RIGHT_MIDDLE);
				m_selectControllerTooltip.setTitle(Messages.MSG_COMPONENT_SELECT_A_STATE);
				m_selectControllerTooltip
						.setFilters(Arrays.asList(new ControllerFilter[] { s_statesFilter, new ProjectFilter(m_projectController) }));
				m_selectControllerTooltip.setControllerSelectedCallback(new SelectControllerTooltip.ControllerSelectedCallback() {

					@Override
					public void controllerSelected(Controller controller) {
						handleControllerSelected(controller);
					}

				});
				// Controllers are refreshed after the filters are set and before the dialog is
				// shown, so the list matches both filters.
				m_selectControllerTooltip.refreshControllers();
				m_selectControllerTooltip.showDialog(m_selectButton);
			}

		});
		// Two columns, a label and a growing field; the embedded editor is added later on its own
		// row spanning both columns.
		setLayout(new MigLayout("fillx", "0[]5[]", "0[]5[][]"));

		ComponentUtils.makeWhite(this);
		add(l("State:"), "");
		add(m_selectedStateName, "growx, wrap");
		add(m_selectButton, "align left, wrap");

		ComponentUtils.makeWhite(this);

		// Fills the name field, the editor and the snapshot from whatever path the model already
		// holds.
		handleObjectsUpdated();
	}

	@Override
	protected void doUpdateViewFromObject(Object source) {
		handleObjectsUpdated();
	}

	@Override
	public void initialize() {
		super.initialize();
	}

	/**
	 * Shows the state name and rebuilds the embedded editor only when the model has a path. It
	 * loads the snapshot only when the resulting helper is image or text based.
	 */
	private void handleObjectsUpdated() {
		if (m_model.getPath() != null) {
			displayState(m_model.getPath());

			getStateHelper();
		}

		if (m_waitStateImageModel != null || m_waitStateTextModel != null) {
			loadPhoneSnapShot();
		}
	}

	/**
	 * True only when the last detector loaded for the state was text based.
	 */
	public boolean isSelectedWaitStateIsWaitText() {
		if (m_waitStateTextModel != null) {
			return true;
		}

		return false;
	}

	@Override
	public void cleanup() {
		super.cleanup();

		// Releases the snapshot's resources before the listeners and the embedded editor are torn
		// down.
		if (m_phoneSnapshot != null) {
			m_phoneSnapshot.cleanup();
		}

		ComponentUtils.removeAllActionListeners(m_selectButton);
		ComponentUtils.cleanup(m_selectControllerTooltip);
		cleanActiveStatePanel();
	}

	/**
	 * Only text and image editors get their own cleanup call; the other editor kinds are just
	 * removed. The field itself is not reset to null here.
	 */
	private void cleanActiveStatePanel() {
		if (activeStatePanel != null) {
			if (activeStatePanel instanceof StateWaitTextEditor) {
				((StateWaitTextEditor) activeStatePanel).cleanup();
			} else if (activeStatePanel instanceof StateWaitImageEditor) {
				((StateWaitImageEditor) activeStatePanel).cleanup();
			}

			remove(activeStatePanel);
		}
	}

	/**
	 * Controllers that are not StateController are ignored. For interpreted states, the helper and
	 * editor are built first; the path is then stored for any state controller, and metadata
	 * listeners are notified last so they see the new path.
	 */
	private void handleControllerSelected(Controller controller) {
		if (controller instanceof StateController) {

			if (controller instanceof InterpretedStateController) {

				getStateHelper((InterpretedStateController) controller);

				if (m_waitStateImageModel != null || m_waitStateTextModel != null) {
					loadPhoneSnapShot();
				}
			}
			String statePath = ((StateController) controller).getStateClass();
			m_model.setPath(statePath);
			displayState(statePath);

			fireElementMetadataChanged();
		}
	}

	/**
	 * Disposes any existing snapshot before returning a fresh one, so repeated loads do not leave
	 * the old one alive; it is protected so a subclass can supply its own snapshot.
	 */
	protected SelectablePhoneSnapshot createPhoneSnapshot(DAStudioContext context) {
		if (m_phoneSnapshot != null) {
			m_phoneSnapshot.cleanup();
		}

		return new SelectablePhoneSnapshot(context);
	}

	/**
	 * The image helper takes precedence over the text helper. A blank header id returns before a
	 * new snapshot is created, and the snapshot stays busy until the storage callback fires.
	 */
	private void loadPhoneSnapShot() {
		final DAStudioContext context = m_scriptModel.getContext();
		int width = 0;
		int height = 0;
		String imageHeaderId = null;
		if (m_waitStateImageModel != null) {
			width = m_waitStateImageModel.getImageWidth();
			height = m_waitStateImageModel.getImageHeight();
			imageHeaderId = m_waitStateImageModel.getImageHeaderId();
		} else if (m_waitStateTextModel != null) {
			width = m_waitStateTextModel.getImageWidth();
			height = m_waitStateTextModel.getImageHeight();
			imageHeaderId = m_waitStateTextModel.getImageHeaderId();
		}

		// Built from the helper's stored image width and height; both stay 0 when neither helper
		// is set.
		Dimension imageSize = new Dimension(width, height);
		final String headerID = imageHeaderId;
		if (StringUtil.isBlank(headerID)) {
			return;
		}

		m_phoneSnapshot = createPhoneSnapshot(context);
		m_phoneSnapshot.setSelectionEnabled(true);
		m_phoneSnapshot.setImageSize(imageSize);
		m_phoneSnapshot.setBusy(true);

		ImageStorage imageStorage = m_scriptModel.getImageStorage();
		// Both outcomes clear the busy flag. A failure leaves the snapshot with an error message
		// and an action for reporting the problem.
		imageStorage.loadImage(headerID, imageSize, new ImageStorage.ImageLoadedCallback() {
			@Override
			public void imageLoaded(BufferedImage image) {
				m_phoneSnapshot.setBusy(false);
				m_phoneSnapshot.setImage(image);
			}

			@Override
			public void imageLoadFailed() {
				m_phoneSnapshot.setBusy(false);
				m_phoneSnapshot.setErrorMessage("Unable to load the image.");
				m_phoneSnapshot.setErrorAction(new ReportIssue(context.getMainFrame()));
			}
		});

	}

	/**
	 * The embedded editor is always made read-only, whatever value b has, because it only previews
	 * the selected state's detector.
	 */
	@Override
	public void setReadOnly(boolean b) {
		super.setReadOnly(b);

		if (activeStatePanel != null) {
			ComponentUtils.setReadOnly(activeStatePanel, true);
		}
	}

	/**
	 * Finds the interpreted controller whose state class equals the model's path. A null result is
	 * handled by the overload, which then returns at once.
	 */
	private void getStateHelper() {
		getStateHelper((InterpretedStateController) m_projectController.retrieveController(new ControllerFilter() {

			@Override
			public boolean include(Controller controller) {
				if (controller instanceof InterpretedStateController && ((InterpretedStateController) controller)
						.getStateClass().equals(m_model.getPath())) {
					return true;
				}

				return false;
			}
		}));
	}

	/**
	 * Returns silently when the controller, the script model or the device provider is missing. An
	 * IllegalArgumentException from getImplementation is swallowed and leaves implementation null,
	 * so nothing changes; a failed detector load is logged and does the same.
	 */
	private void getStateHelper(InterpretedStateController intStateController) {
		StateDetectorModel stateDetectorModel = null;

		if (intStateController == null)
			return;

		if (m_scriptModel == null)
			return;

		if (m_scriptModel.getDeviceProvider() == null)
			return;

		ImplementableFileController implementation = null;
		try {
			implementation = intStateController.getImplementation(m_scriptModel.getDeviceProvider().getSelectedDevice());
		} catch (IllegalArgumentException e) {

		}

		if (implementation != null) {

			try {
				stateDetectorModel = StateDetectorModel.load(implementation.getModel().getFile(),
						intStateController.getModel(), m_projectController.getModel());
			} catch (Exception e) {
				Log.error(e);
			}

			if (stateDetectorModel != null) {
				StateDetectorController controller = StateDetectorController.create(stateDetectorModel,
						intStateController, m_projectController,
						TestCenterInitializer.getInstance().getContext());

				// The previous editor is cleaned up and removed before a new one can take its
				// place.
				if (activeStatePanel != null) {
					cleanActiveStatePanel();
				}

				// Clears every helper so settings from a previously selected state cannot leak
				// into the getters when the new detector is of another kind.
				m_waitStateImageModel = null;
				m_waitStateTextModel = null;
				m_waitStateAudioModel = null;
				m_waitTextObjectModel = null;
				m_waitObjectModel = null;

				// Each branch fills a fresh helper instance from the element's helper in DataNode
				// form, builds the matching editor bound to the element, and makes it the active
				// panel.
				if (controller.getElementInstance() instanceof WaitImage) {

					WaitImage waitImage = ((WaitImage) controller.getElementInstance());
					DataNode dataNode = waitImage.getAlwaysHelperWaitImage().toDataNode(true);
					m_waitStateImageModel = new HelperWaitImage();
					m_waitStateImageModel.fromDataNode(dataNode);

					StateWaitImageEditor stateWaitImageEditor = new StateWaitImageEditor(
							m_scriptModel.getDeviceProvider(),
							TestCenterInitializer.getInstance().getContext());
					stateWaitImageEditor.setElementInstance(waitImage);
					activeStatePanel = stateWaitImageEditor;

				} else if ((Object) controller.getElementInstance() instanceof WaitText) {

					WaitText waitText = ((WaitText) (Object) controller.getElementInstance());
					DataNode dataNode = waitText.getAlwaysHelperWaitText().toDataNode(true);
					m_waitStateTextModel = new HelperWaitText();
					m_waitStateTextModel.fromDataNode(dataNode);

					StateWaitTextEditor stateWaitTextEditor = new StateWaitTextEditor(controller,
							m_scriptModel.getDeviceProvider(),
							TestCenterInitializer.getInstance().getContext());
					stateWaitTextEditor.setElementInstance(waitText);
					activeStatePanel = stateWaitTextEditor;

				} else if (controller.getElementInstance() instanceof WaitAudio) {
					WaitAudio waitAudio = ((WaitAudio) controller.getElementInstance());
					DataNode dataNode = waitAudio.getAlwaysHelperWaitAudio().toDataNode(true);
					m_waitStateAudioModel = new HelperWaitAudio();
					m_waitStateAudioModel.fromDataNode(dataNode);

					StateWaitAudioEditor stateWaitAudioEditor = new StateWaitAudioEditor(
							m_scriptModel.getDeviceProvider(),
							TestCenterInitializer.getInstance().getContext());
					stateWaitAudioEditor.setElementInstance(waitAudio);
					activeStatePanel = stateWaitAudioEditor;

				} else if (controller.getElementInstance() instanceof WaitTextObject) {
					WaitTextObject waitTextObject = ((WaitTextObject) controller.getElementInstance());
					DataNode dataNode = waitTextObject.getAlwaysHelperWaitTextObject().toDataNode(true);
					m_waitTextObjectModel = new HelperWaitTextObject();
					m_waitTextObjectModel.fromDataNode(dataNode);

					StateWaitTextObjectEditor stateWaitTextObjectEditor = new StateWaitTextObjectEditor(
							m_scriptModel.getDeviceProvider(),
							null, controller,
							TestCenterInitializer.getInstance().getContext());
					stateWaitTextObjectEditor.setElementInstance(waitTextObject);
					activeStatePanel = stateWaitTextObjectEditor;
				} else if (controller.getElementInstance() instanceof WaitObject) {
					WaitObject waitObject = ((WaitObject) controller.getElementInstance());
					DataNode dataNode = waitObject.getAlwaysHelperWaitObject().toDataNode(true);
					m_waitObjectModel = new HelperWaitObject();
					m_waitObjectModel.fromDataNode(dataNode);

					StateWaitObjectEditor stateWaitObjectEditor = new StateWaitObjectEditor(
							m_scriptModel.getDeviceProvider(),
							null);
					stateWaitObjectEditor.setElementInstance(waitObject);
					activeStatePanel = stateWaitObjectEditor;
				}

				// Removes the first embedded detector editor of any of the five kinds still in the
				// panel, then adds the new one. It is fixed at 380 by 400, set read-only, and
				// placed on a new row spanning both layout columns.
				if (activeStatePanel != null) {
					for (int i = 0; i < getComponentCount(); i++) {
						if (getComponent(i) instanceof StateWaitImageEditor
								|| getComponent(i) instanceof StateWaitTextEditor
								|| getComponent(i) instanceof StateWaitAudioEditor
								|| getComponent(i) instanceof StateWaitTextObjectEditor
								|| getComponent(i) instanceof StateWaitObjectEditor) {

							remove(getComponent(i));
							break;
						}
					}
					activeStatePanel.setPreferredSize(new Dimension(380, 400));
					ComponentUtils.setReadOnly(activeStatePanel, true);
					add(activeStatePanel, "newline, spanx 2, wrap");
				} else {
					if (activeStatePanel != null) {
						remove(activeStatePanel);
					}
				}

				// Schedules a later refresh so the layout picks up the removed and added
				// components.
				UIThreadUtils.refreshLater(this);
			}
		}
	}

	/**
	 * Blank paths leave the field unchanged. For a path like "a.b.LoginScreen", the text after the
	 * last dot, "LoginScreen", goes through TextUtils.unCamelCase. A path with no dot, or with its
	 * only dot at index 0, gives an empty name. The tooltip keeps the full path, while the client
	 * property holds the display name.
	 */
	private void displayState(String statePath) {
		if (StringUtil.isBlank(statePath)) {
			return;
		}

		String stateName;
		int ix = statePath.lastIndexOf(".");
		if (ix > 0) {
			String className = statePath.substring(ix + 1, statePath.length());
			stateName = TextUtils.unCamelCase(className);
		} else {
			stateName = "";
		}

		m_selectedStateName.setText(stateName);
		m_selectedStateName.setToolTipText(NLS.bind("Full path is \"{0}\".", statePath));
		m_selectedStateName.putClientProperty("DA_FULL_VALUE", stateName);
	}

	/**
	 * Resolved once in the constructor through the script options' project provider; it backs both
	 * the project filter and the state lookups.
	 */
	private ProjectController retrieveProjectController() {
		ProjectProvider projectProvider = m_scriptModel.getOptions().getProjectProvider();
		return projectProvider.getProjectController();
	}

	/**
	 * Null when no snapshot was loaded; otherwise the helper's selection rectangle is applied to
	 * the snapshot before its original image is returned.
	 */
	public BufferedImage getOriginalImage() {
		SelectablePhoneSnapshot phoneSnapshot = m_phoneSnapshot;
		if (phoneSnapshot != null) {
			return getSelectedSnapShot(phoneSnapshot).getOriginalImage();
		}
		return null;
	}

	/**
	 * Same lookup as getOriginalImage, but it returns the rectangle just set from the image or
	 * text helper.
	 */
	public Rectangle getSelectedArea() {
		SelectablePhoneSnapshot phoneSnapshot = m_phoneSnapshot;
		if (phoneSnapshot != null) {
			return getSelectedSnapShot(phoneSnapshot).getSelectedArea();
		}
		return null;
	}

	/**
	 * Side effect: it sets the snapshot's selection area from the helper's select x, y, width and
	 * height, preferring image over text. With neither helper set, the snapshot is returned
	 * untouched.
	 */
	private SelectablePhoneSnapshot getSelectedSnapShot(SelectablePhoneSnapshot phoneSnapshot) {
		if (m_waitStateImageModel != null) {
			if (phoneSnapshot != null) {
				Rectangle matchArea = new Rectangle();
				matchArea.x = m_waitStateImageModel.getSelectX();
				matchArea.y = m_waitStateImageModel.getSelectY();
				matchArea.width = m_waitStateImageModel.getSelectW();
				matchArea.height = m_waitStateImageModel.getSelectH();

				phoneSnapshot.setSelectionEnabled(true);
				phoneSnapshot.setSelectedArea(matchArea);
			}

		} else if (m_waitStateTextModel != null) {
			if (phoneSnapshot != null) {
				Rectangle matchArea = new Rectangle();
				matchArea.x = m_waitStateTextModel.getSelectX();
				matchArea.y = m_waitStateTextModel.getSelectY();
				matchArea.width = m_waitStateTextModel.getSelectW();
				matchArea.height = m_waitStateTextModel.getSelectH();

				phoneSnapshot.setSelectionEnabled(true);
				phoneSnapshot.setSelectedArea(matchArea);
			}

		}

		return phoneSnapshot;

	}

	/**
	 * The text getters return the text helper's values, or "" and 0 when the selected state is not
	 * text based.
	 */
	public String getTextToWait() {
		if (m_waitStateTextModel != null) {
			return m_waitStateTextModel.getTextToWait();
		}
		return "";
	}

	public String getTextToWaitLanguage() {
		if (m_waitStateTextModel != null) {
			return m_waitStateTextModel.getTextToWaitLanguage();
		}
		return "";
	}

	public int getFailedThreshold() {
		if (m_waitStateTextModel != null) {
			return m_waitStateTextModel.getFailThreshold();
		}
		return 0;
	}

	public int getTextForeground() {
		if (m_waitStateTextModel != null) {
			return m_waitStateTextModel.getTextForeground();
		}
		return 0;
	}

	public int getTextBackground() {
		if (m_waitStateTextModel != null) {
			return m_waitStateTextModel.getTextBackground();
		}
		return 0;
	}

	public int getSelectedColor() {
		if (m_waitStateTextModel != null) {
			return m_waitStateTextModel.getSelectedColor();
		}
		return 0;
	}
}
