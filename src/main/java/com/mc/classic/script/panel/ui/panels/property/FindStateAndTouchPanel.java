/*
 * Builds the property page for a FindStateAndTouch command: the user picks a project state to
 * detect, sees a phone snapshot and sets a touch offset. The constructor builds the phone image
 * first, which also sets m_deviceIF. It then restores any saved state by matching the wait-state
 * helper's stored path against the project's StateControllers, and renders that state's detector
 * through initStateUI. The Choose State button reruns initStateUI, which writes the new path back
 * to the helper. validateData blocks saving until a state is chosen, and saveData pushes the
 * offsets and then the command model into the script element.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.api.util.NameUtils;
import com.mc.classic.script.editor.dos.model.resources.ImageResource;
import com.mc.classic.script.panel.commands.element.FindStateAndTouch;
import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.script.panel.commands.element.HelperWaitState;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.ScriptDisplay;
import com.mc.classic.ui.components.phone.PhoneSnapshot;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.ImageUtil;
import com.mc.common.cache.ImageCache;
import com.mc.common.device_bridge.DeviceImageUtils;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.event.callback.IPhoneMouseEvent;
import com.mc.common.util.StringUtil;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.utils.SingleDeviceDeviceProvider;
import com.mc.obmodel.ImageHeader;
import com.mc.script.commands.element.WaitImage;
import com.mc.script.commands.element.WaitText;
import com.mc.scripting.ui.automation.controllers.InterpretedStateController;
import com.mc.scripting.ui.automation.controllers.StateController;
import com.mc.scripting.ui.automation.controllers.StateDetectorController;
import com.mc.scripting.ui.automation.models.StateDetectorModel;
import com.mc.scripting.ui.automation.utils.AutomationSelectorUtils;
import com.mc.scripting.ui.automation.views.states.editors.detectors.image.StateWaitImageEditor;
import com.mc.scripting.ui.automation.views.states.editors.detectors.text.StateWaitTextEditor;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ImplementableFileController;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.studio.DAStudioContext;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.ViewErrorDialog;
import com.mc.ui.framework.components.text_inputs.ReadOnlyTextField;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class FindStateAndTouchPanel extends JPanel implements IPropertyPage,
        IPhoneMouseEvent {
    
    private static final long serialVersionUID = 1L;

    /**
     * Shows the chosen state's model name. It is set only in initStateUI, so it keeps its old text
     * when a prompt yields no state.
     */
    private ReadOnlyTextField m_selectedState = null;
    
    private JButton m_buttonChooseState = null;
    
    /**
     * Holds the state picked by the user or restored from the saved path. Null means no state,
     * which validateData reports as an error.
     */
    private StateController<?> m_stateController = null;
    
    private StateWaitImageEditor m_imageEditor = null;
    
    private StateWaitTextEditor m_textEditor = null;
    
    /**
     * Taken from the legacy device model in initPhoneImage. initStateUI wraps it in a
     * SingleDeviceDeviceProvider, so it may still be null there when no device model was found.
     */
    private DeviceIF m_deviceIF = null;
    
    private MetaScriptModel m_metaScriptModel = null;
    
    private ProjectController m_projectController = null;
    
    /**
     * Always-present wait-image helper of the command. It supplies the image size, raw image data,
     * selection rectangle and display choice used to build the snapshot.
     */
    private HelperWaitImage m_helperWaitImage = null;
    
    private final ImageResource m_imageResource = null;
    
    protected TouchOffsetPanel m_touchOffsetPanel = null;
    
    /**
     * Stays null when initPhoneImage finds no device model. In that case it is neither created nor
     * added to the layout.
     */
    private PhoneSnapshot m_labelPhoneImage = null;
    
    /**
     * Selected whenever the snapshot reports a visible region through eventSetVisibleRegion.
     */
    private JToggleButton m_toggleSelect = null;
    
    /**
     * The front and main display buttons are enabled together and set as an opposite pair by
     * takeImageSnapshot.
     */
    private JRadioButton m_radioFrontDisplay = null;
    
    private JRadioButton m_radioMainDisplay = null;
    
    private FindStateAndTouch m_findStateAndTouch = null;
    
    private boolean m_isReadOnly = false;
    
    /**
     * Chosen in initPhoneImage, either from the macro script's device tracker or from the device
     * in this command's slot.
     */
    private LegacyDeviceModel m_legacyDeviceModel = null;
    
    public FindStateAndTouchPanel(FindStateAndTouch findStateAndTouch) {
        m_findStateAndTouch = findStateAndTouch;
        m_metaScriptModel = m_findStateAndTouch.getMetaScriptModel();
        m_projectController = m_metaScriptModel.getProjectController();
        m_helperWaitImage = m_findStateAndTouch.getAlwaysHelperWaitImage();

        // One filling column and two growing rows: the north panel goes in the first row and the
        // touch offset panel in the second.
        setLayout(new MigLayout("fill", "[grow, fill]", "[grow, fill][grow, fill]"));

        // Card area for the detector editor. initStateUI clears and refills it each time it loads
        // a detector.
        final JPanel statesCardPanel = new JPanel(new BorderLayout(5, 5));

        m_selectedState = new ReadOnlyTextField();

        m_buttonChooseState = new JButton(new AbstractAction("Choose State") {
            private static final long serialVersionUID = 1L;

            /**
             * Select the state to detect.
             */
            @Override
            public void actionPerformed(ActionEvent e) {
                // The prompt's result replaces the current state. If it is null, initStateUI
                // changes nothing, so the old name and editor stay on screen.
                m_stateController = AutomationSelectorUtils
                        .promptStateController(m_projectController);
                initStateUI(statesCardPanel);
            }
        });

        DefaultListCellRenderer renderer = new DefaultListCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);

        m_toggleSelect = new JToggleButton();
        m_radioFrontDisplay = new JRadioButton();
        m_radioMainDisplay = new JRadioButton();

        JPanel northPanel = new JPanel(new MigLayout("wrap", "[grow]", "[][][]"));

        northPanel.add(m_selectedState, "center, w :180:, wrap");
        northPanel.add(m_buttonChooseState, "center, w :80:, wrap");

        // Show the phone image
        initPhoneImage(m_findStateAndTouch.getScriptDisplay());
        // initPhoneImage leaves the snapshot null without a device model, so the image row is then
        // skipped.
        if (m_labelPhoneImage != null) {
            northPanel.add(m_labelPhoneImage, "center, wrap");
        }

        // Makes sure the wait-state helper exists before its path is read below and written in
        // initStateUI.
        if (m_findStateAndTouch.getHelperWaitState() == null) {
            m_findStateAndTouch.setHelperWaitState(new HelperWaitState());
        }

        if (!StringUtil.isBlank(m_findStateAndTouch.getHelperWaitState()
                .getPath())) {
            // Try to load a saved state
            Collection<ScriptingController<?>> stateControllers = m_projectController
                    .retrieveControllers(false, new ControllerFilter() {
                        // Keeps only StateController instances, which is why the cast in the loop
                        // below always holds.
                        public boolean include(Controller controller) {
                            return controller instanceof StateController;
                        }
                    });

            for (ScriptingController<?> controller : stateControllers) {
                if (controller != null) {
                    StateController<?> stController = (StateController<?>) controller;

                    // Builds the same path form that initStateUI stores. For example, relative
                    // path "a" and name "b" give retrieveClasspath("/src", "a" + separator + "b").
                    // Only an exact string match restores the state, and the first match wins.
                    String fullStatePath = NameUtils.retrieveClasspath("/src",
                            stController.getRelativePath()
                                    + File.separator
                                    + stController.getModel().getName());

                    if (m_findStateAndTouch.getHelperWaitState().getPath()
                            .equals(fullStatePath)) {
                        m_stateController = stController;
                        break;
                    }
                }
            }
        } else {
            // A blank saved path means no state is selected, so validateData will ask for one.
            m_stateController = null;
        }

        // Runs even when no state was found; in that case it does nothing and the card panel stays
        // empty.
        initStateUI(statesCardPanel);

        northPanel.add(statesCardPanel, "center, growx, wrap");

        // Create the touch offset panel.
        m_touchOffsetPanel = new TouchOffsetPanel(findStateAndTouch);

        // Add the two panels
        add(northPanel, "wrap");
        add(m_touchOffsetPanel, "wrap");
    }

    /**
     * Setup the display for state detectors.
     * @param statesCardPanel The panel on which to show the detector config.
     */
    private void initStateUI(JPanel statesCardPanel) {
        // The scripting context comes from the TestCenterInitializer singleton and is passed to
        // whichever detector editor is created.
        ScriptingContext context = TestCenterInitializer.getInstance()
                .getContext();
        DeviceProvider deviceProvider = new SingleDeviceDeviceProvider(
                m_deviceIF);

        if (m_stateController != null) {
            m_selectedState.setText(m_stateController.getModel().getName());
            // Overwrites the helper's path on every call with a state, so the saved path always
            // follows the most recently loaded state.
            m_findStateAndTouch.getHelperWaitState().setPath(
                    NameUtils.retrieveClasspath("/src", m_stateController
                            .getRelativePath()
                            + File.separator
                            + m_stateController.getModel().getName()));

            // Only interpreted states get a detector editor. Other controller types just update
            // the name field and the saved path.
            if (m_stateController instanceof InterpretedStateController) {
                InterpretedStateController intStateController = (InterpretedStateController) m_stateController;

                StateDetectorModel stateDetectorModel = null;

                // Load the detector of the state's implementation for the selected device
                ImplementableFileController implementation = ((InterpretedStateController) m_stateController)
                        .getImplementation(deviceProvider.getSelectedDevice());
                // With no implementation for the provider's selected device, no detector is loaded
                // and the card panel keeps its current contents.
                if (implementation != null) {
                    try {
                        // A load failure is printed and then treated like a missing model, leaving
                        // the card panel as it was.
                        stateDetectorModel = StateDetectorModel
                                .load(implementation.getModel().getFile(),
                                        intStateController.getModel(),
                                        m_projectController.getModel());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (stateDetectorModel != null) {
                    StateDetectorController controller = StateDetectorController
                            .create(stateDetectorModel, intStateController,
                                    m_projectController, context);

                    Component visibleComp = null;

                    // Chooses the editor by the detector's element type. WaitImage gets the image
                    // editor, WaitText gets the text editor, and anything else gets an empty
                    // panel.
                    if (controller.getElementInstance() instanceof WaitImage) {
                        m_imageEditor = new StateWaitImageEditor(
                                deviceProvider, context);
                        m_imageEditor
                                .setElementInstance((WaitImage) controller
                                        .getElementInstance());
                        visibleComp = m_imageEditor;
                    } else if ((Object) controller.getElementInstance() instanceof WaitText) {
                        m_textEditor = new StateWaitTextEditor(controller,
                                deviceProvider, context);
                        m_textEditor
                                .setElementInstance((WaitText) (Object) controller
                                        .getElementInstance());
                        visibleComp = m_textEditor;
                    } else {
                        visibleComp = new JPanel();
                    }

                    // The editor is forced read-only: this page only displays the state's detector
                    // and never edits it.
                    ComponentUtils.setReadOnly(visibleComp, true);

                    // The previous editor is removed first, so picking another state replaces the
                    // view instead of stacking a second one.
                    statesCardPanel.removeAll();
                    statesCardPanel.add(visibleComp, BorderLayout.CENTER);
                }
            }
        }
    }

    /**
     * Create a panel with the phone image embedded.
     * 
     * @param scriptDisplay The parent script display of this edit dialog.
     */
    private void initPhoneImage(ScriptDisplay scriptDisplay) {

        // Size comes from the helper. A 0 by 0 size means unknown, and it is replaced with the
        // device's LCD size below.
        int width = m_helperWaitImage.getImageWidth();
        int height = m_helperWaitImage.getImageHeight();

        m_legacyDeviceModel = null;
        if (m_imageResource != null) {
            m_legacyDeviceModel = m_imageResource.getPhoneSelectModel()
                    .getDeviceTracker().getSelectedDevice();
        } else if (m_metaScriptModel.isMacroScript()) {
            m_legacyDeviceModel = m_metaScriptModel.getDeviceTracker()
                    .getSelectedDevice();
        } else {
            m_legacyDeviceModel = m_metaScriptModel.getSlotConfigModel()
                    .getSlotModel(getSlotIndex()).getSlotDeviceModel();
        }

        if (m_legacyDeviceModel != null) {
            m_deviceIF = m_legacyDeviceModel.getDeviceIF();
        }

        // Applies only when both values are zero. For example, width 0 and height 240 are kept as
        // they are.
        if (((width == 0) && (height == 0)) && (m_legacyDeviceModel != null)) {
            Dimension size = DeviceImageUtils.getLcdImageSize(m_legacyDeviceModel
                    .getDevice());
            width = size.width;
            height = size.height;
        }

        String rawData = m_helperWaitImage.getRawImageData();
        // With no raw data in the helper, the image is loaded from the cache using the script
        // element's image header. Missing or empty bytes become an empty string.
        if (rawData == null || rawData.isEmpty()) {
            ImageHeader header = null;
            if (m_findStateAndTouch != null) {
                header = m_findStateAndTouch.getScriptElement()
                        .getImageHeader();
            } else if (m_imageResource != null) {
                header = m_imageResource.getResourceInstance().getImageHeader();
            }

            byte[] aImageAsBytes = null;
            if (header != null) {
                aImageAsBytes = ImageCache.loadImage(header, false, true);
            }

            if (aImageAsBytes == null || aImageAsBytes.length == 0) {
                rawData = "";
            } else {
                rawData = new String(aImageAsBytes);
            }
        }

        // Decodes the raw string into a width by height pixel array for the snapshot.
        int[][] rgbData = ImageUtil.rawStringToImage(rawData, width, height);

        Rectangle imageRect = null;
        // Uses the helper's saved selection when it has one; otherwise the whole image. For
        // example, 176 by 220 gives the rectangle (0, 0, 176, 220).
        if (m_helperWaitImage.getIncludeSelection()) {
            imageRect = new Rectangle(m_helperWaitImage.getSelectX(),
                    m_helperWaitImage.getSelectY(), m_helperWaitImage
                            .getSelectW(), m_helperWaitImage.getSelectH());
        } else {
            imageRect = new Rectangle(0, 0, width, height);
        }

        // The snapshot, its border and any live capture need a device model; without one, no image
        // is shown.
        if (m_legacyDeviceModel != null) {
            m_labelPhoneImage = new PhoneSnapshot(m_legacyDeviceModel
                    .getDeviceIF(), rgbData, width, height, true, imageRect,
                    this);

            m_labelPhoneImage.setBorder(BorderFactory.createLoweredBevelBorder());

            // When neither the helper nor the cache supplied an image, a live snapshot is taken.
            // The helper's secondary-display flag chooses front or main.
            if ((rawData == null) || (rawData.length() == 0)) {
                takeImageSnapshot(m_helperWaitImage.getSecondaryDisplay());
            }
        }

    }

    /**
     * Needs m_labelPhoneImage to be non-null. It is called only from initPhoneImage, right after
     * that component is created.
     */
    private void takeImageSnapshot(boolean frontDisplay) {
        m_radioFrontDisplay.setEnabled(true);
        m_radioMainDisplay.setEnabled(true);

        m_labelPhoneImage.takeImageSnapshot();

        m_radioFrontDisplay.setSelected(frontDisplay);
        m_radioMainDisplay.setSelected(!frontDisplay);
    }

    /**
     * Returns -1 only when no command is set; otherwise it returns the command's own slot index.
     */
    private int getSlotIndex() {
        int slotIdx = -1;

        if (m_findStateAndTouch != null) {
            slotIdx = m_findStateAndTouch.getSlotIndex();
        }

        return slotIdx;
    }

    /**
     * With no state chosen, shows an error dialog over the main frame and returns false, which
     * blocks the save.
     */
    public boolean validateData(MainFrame intf) {
        boolean noErrors = true;

        if (m_stateController == null) {
            ViewErrorDialog dialog = new ViewErrorDialog(
                    "State not selected",
                    "Please associate a state for the command",
                    DAStudioContext.getDefaultContext().getMainFrame());
            dialog.pack();
            dialog.showDialog();
            noErrors = false;
        }

        return noErrors;
    }

    /**
     * Only stores the flag; no component is enabled or disabled here.
     */
    public void setReadOnly(boolean readOnly) {
        m_isReadOnly = readOnly;
    }

    public boolean isReadOnly() {
        return m_isReadOnly;
    }

    public void cleanup() {
    }

    public void setPropertyPeer(IPropertyPeer dialog) {
    }

    public JPanel getJPanel() {
        return this;
    }

    public URL getIconPath() {
        return UIDefines.IMG_FIND_STATE_AND_TOUCH16;
    }

    public String getTabName() {
        return "Find State and Touch";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mc.classic.ui.components.property.IPropertyPage#saveData()
     */
    public void saveData() {
        // The offset panel saves first; then the command model is copied into its script element.
        if (m_touchOffsetPanel != null) {
            m_touchOffsetPanel.saveData();
        }

        // Copy the data in the model into the element
        if (m_findStateAndTouch != null) {
            m_findStateAndTouch.toScriptElement();
        } else if (m_imageResource != null) {
            m_imageResource.toResourceInstance();
        }

        // When the element has no underlying script element, the meta control saves the script XML
        // after the copy.
        if (m_findStateAndTouch != null
                && m_findStateAndTouch.getScriptElement().getScriptElement() == null) {
            m_findStateAndTouch.getMetaScriptModel().getMetaControl()
                    .saveScriptXML();
        }
        // Cleanup runs last, after every save step above.
        m_findStateAndTouch.cleanup();
    }

    public void eventSetVisibleRegion(Rectangle visibleRegion) {
        // Any region report selects the toggle; the region itself is not stored.
        m_toggleSelect.setSelected(true);
    }

    /**
     * Hover and color events from the snapshot are ignored by this page.
     */
    public void eventHoverColor(int color) {
    }

    public void eventSetColor(int color) {
    }

}
