package com.mc.classic.script.panel.scriptmodel;

import com.mc.classic.script.panel.ScriptPanelCommons;
import com.mc.classic.script.panel.commands.branch.BranchTimeout;
import com.mc.classic.script.panel.commands.branch.BranchWaitEvent;
import com.mc.classic.script.panel.commands.element.AdvancedWaitEvent;
import com.mc.classic.script.panel.commands.element.Continue;
import com.mc.classic.script.panel.commands.element.ElementHelper;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.Fail;
import com.mc.classic.script.panel.commands.element.HelperWaitAudio;
import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.script.panel.commands.element.HelperWaitObjectBase;
import com.mc.classic.script.panel.commands.element.HelperWaitState;
import com.mc.classic.script.panel.commands.element.HelperWaitText;
import com.mc.classic.script.panel.commands.element.HelperWebWait;
import com.mc.classic.script.panel.commands.element.SimpleWaitEvent;
import com.mc.classic.script.panel.commands.element.WaitAudio;
import com.mc.classic.script.panel.commands.element.WaitImage;
import com.mc.classic.script.panel.commands.element.WaitState;
import com.mc.classic.script.panel.commands.element.WaitText;
import com.mc.classic.script.panel.commonmodel.ICommonControl;
import com.mc.classic.script.panel.commonmodel.ICommonExecutionControl;
import com.mc.classic.script.panel.commonmodel.ICommonExecutionModel;
import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.scriptmodel.macroscript.MacroScriptModel;
import com.mc.classic.script.panel.scriptmodel.monitorscript.MonitorScriptModel;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.DropTargetIcon;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.ScriptDisplay;
import com.mc.classic.script.panel.ui.panels.general.ScriptActionPanel;
import com.mc.classic.script.panel.ui.slotconfig.globalproperties.model.GlobalSlotPropertiesModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigSlotModel;
import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.deviceaccess.devicemodel.globalsupport.GlobalDeviceModelSupport;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.tracking.DeviceTracker;
import com.mc.common.DataNode;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.EnsembleManager;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ImageHeader;
import com.mc.obmodel.Project;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.Scriptset;
import com.mc.scripting.ui.automation.controllers.TestcaseController;
import com.mc.scripting.ui.automation.views.components.scripting.OpenInstanceCallback;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptExecutionCallback;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.studio.MainFrame;
import com.mc.test.script.ScriptComponent;

import java.awt.Color;
import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JMenu;

public abstract class MetaScriptModel implements ICommonModel, PropertyChangeListener {
    public static final int s_DEFAULT_SCRIPT_DISPLAY_GRID_SIZE = 70;

    // constants
    public static final String s_SLOT_CHANGED = "SlotChanged";

    private static final String s_DEVICE_TAG = "SCRIPTING";

    public static final String s_ELEMENT_SELECTED = "ELEMENT_SELECTED";

    public static final String s_MOUSE_ENABLED = "METASCRIPTMODEL_MOUSE_ENABLED";

    public static final String s_NEEDS_REDISPLAY = "METASCRIPTMODEL_NEEDS_REDISPLAY";

    public static final Boolean s_BOOLEAN_REDISPLAY = new Boolean(true);

    private static final boolean s_DEFAULT_AUTO_SORT = true;

    protected ScriptDisplay m_scriptDisplay; // display panel

    // Device Selection Tracker for Scripting; either passed in or created here
    protected DeviceTracker m_scriptDeviceTracker;

    protected SlotConfigModel m_slotConfigModel;

    protected Script m_script; // currently displayed script

    // The ScriptDevices used if the panel is used for a ScriptSet
    protected List<ScriptDevice> m_scriptDevices = new ArrayList<ScriptDevice>();

    protected ScriptActionPanel m_scriptActionPanel;

    // Map of geometric objects in the GUI, keyed by the ScriptComponent
    // that they represent.
    protected HashMap<ScriptComponent, ElementVisual> m_elementMap = new HashMap<>();

    // List of all ElementVisual objects
    protected ArrayList<ElementVisual> m_allElements = new ArrayList<>();

    // Primary selected object: Within the selected objects, which ones is the
    // most selected (ie the first one clicked prior to clicking ctrl).
    protected ElementVisual m_primarySelected;

    // List of all of the objects currently selected
    protected ArrayList<ElementVisual> m_selectedObjects = new ArrayList<>();

    // List of all of the drop targets for the Branch element
    protected ArrayList<DropTargetIcon> m_dropTargets = new ArrayList<>();

    // List of objects that will be auto-tied when the selected object moves
    // ie. if you click on an object, the ones which have a visual tie from it
    // will ride along with the selected item
    protected ArrayList<ElementVisual> m_autoTie = new ArrayList<>();

    // true if clicking on an object should cause an auto-tie
    protected boolean m_addingAutoTie = false;

    protected boolean m_recursion = false;

    // true if in paste mode
    protected boolean m_inPasteMode = false;

    // this flag is TRUE if the script display needs to be redrawn
    protected boolean m_needsRedisplay = false;

    // true if the mouse has been allowed for this script.
    // NOTE: call setMouseEnabled.
    protected boolean m_mouseEnabled = true;

    // Flag to indicate if a DataAccess transaction is in progress
    protected boolean m_haveTransaction;

    // Menu for the associated Script panel
    protected JMenu m_menuScript;

    // script type name
    protected String m_scriptTypeName = null;

    // script type name for usage in error handling and display
    protected String m_scriptTypeNameUpper = null;

    protected MetaControl m_metaControl; // useful actions

    protected MetaDBControl m_metaDBControl;

    protected MetaExecutionModel m_metaExecutionModel;

    protected MetaExecutionControl m_metaExecutionControl;

    protected MainFrame m_mainFrame;

    protected DataAccess m_dataAccess;

    // The EnsembleManager for the whole tree
    protected EnsembleManager m_ensembleManager;

    // Instance of GlobalDeviceModelSupport
    protected GlobalDeviceModelSupport m_globalDeviceModelSupport;

    // The current cursor for this component
    protected Cursor m_currentCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    // Saved cursor for this component
    protected Cursor m_savedCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    // This class manages the group of listeners to this model
    protected java.beans.PropertyChangeSupport propertyChangeSupport = new java.beans.PropertyChangeSupport(this);

    // Flag to indicate if this is a display-only Script Panel
    protected boolean m_isDisplayOnly;

    // Flag to indicate if this class depends on an external DeviceTracker
    protected boolean m_isExternalDeviceTracker;

    // ScriptManager for Test Source context
    private ScriptManager m_scriptManager;

    // Project for Test Source context
    protected Project m_project;

    // ProjectController for Test Source context
    protected ProjectController m_projectController;

    // ScriptingController for editor
    protected ScriptingController m_scriptingController;

    // ScriptingExecutionCallback for editor
    private ScriptExecutionCallback m_executionCallback;

    // OpenInstanceCallback for editor
    private OpenInstanceCallback m_openInstanceCallback;

    // flag indicates if script being edited is a test case
    protected boolean m_isTestCaseEditor = false;

    // flag indicates if script being edited is a test cycle
    protected boolean m_isTestcycleEditor = false;

    // scripting context object for test source
    protected ScriptingContext m_context;

    // Maximum slots supported in scripting tab
    protected int m_maxSlots = 10;

    // Color map for slot to color
    protected HashMap<Integer, Color> m_slotColorMap = new HashMap<Integer, Color>();

    // Name map for slot to name
    protected HashMap<Integer, String> m_slotNameMap = new HashMap<Integer, String>();

    // scripting active recording
    protected boolean recordingStarted = false;

    public MetaScriptModel(MainFrame mainFrame, ScriptManager scriptManager, String scriptTypeName,
            String scriptTypeNameUpper, boolean isDisplayOnly) {
        this(mainFrame, scriptManager, scriptTypeName, scriptTypeNameUpper, isDisplayOnly, null);
    }

    public MetaScriptModel(MainFrame mainFrame, ScriptManager scriptManager, String scriptTypeName,
            String scriptTypeNameUpper, boolean isDisplayOnly, DeviceTracker externalDeviceTracker) {
        super(); // SuperClass is Object

        m_mainFrame = mainFrame;

        m_scriptTypeName = scriptTypeName;
        m_scriptTypeNameUpper = scriptTypeNameUpper;

        m_isDisplayOnly = isDisplayOnly;

        m_dataAccess = mainFrame.getDataAccess();
        m_ensembleManager = mainFrame.getEnsembleManager();

        m_isExternalDeviceTracker = (externalDeviceTracker != null);
        // A tracker is created here only when none is passed in; isExternalDeviceTracker records
        // which case applies.
        m_scriptDeviceTracker = m_isExternalDeviceTracker ? externalDeviceTracker : new DeviceTracker(mainFrame, true);
        // Add a property change listener to the scriptDeviceTracker
        m_scriptDeviceTracker.addPropertyChangeListener(this, "SELECT_DEVICE");
        m_globalDeviceModelSupport = ClassicUICommons.getInstance().getGlobalDeviceModelSupport();

        // Create the SlotConfigModel
        m_slotConfigModel = new SlotConfigModel(this);

        ScriptPanelCommons.getInstance().getGlobalSlotPropertiesModel().addPropertyChangeListener(this,
                "SLOT_COLORS_CHANGED");
    }

    public void setIsTestCaseEditor(boolean flag) {
        m_isTestCaseEditor = flag;
    }

    public boolean getIsTestCaseEditor() {
        return m_isTestCaseEditor;
    }

    public boolean getIsTestcycleEditor() {
        return m_isTestcycleEditor;
    }

    public void setTestcycleEditor(boolean isTestcycleEditor) {
        this.m_isTestcycleEditor = isTestcycleEditor;
    }

    @Override
    public boolean isCheckedOutUser() {
        // True only when the scriptset is checked out and its checked-out script is this very
        // instance (reference equality, not equals).
        if (m_script == null) {
            return false;
        }

        Scriptset scriptset = m_script.getScriptset();
        return (scriptset != null && scriptset.getIsCheckedOut() && (m_script == scriptset.getCheckedOutScript()));
    }

    // true if this is the MacroScriptModel
    @Override
    public boolean isMacroScript() {
        return (this instanceof MacroScriptModel);
    }

    // true if this is the MonitorScriptModel
    public boolean isMonitorScript() {
        return (this instanceof MonitorScriptModel);
    }

    // Returns true if this is a Valid Slot Number.
    @Override
    public boolean isValidSlot(int iSlotNumber) {
        return m_metaExecutionControl.isValidSlot(iSlotNumber);
    }

    // Returns TRUE if this ScriptModel supports Slots
    @Override
    public boolean isDeviceSlotted() {
        return true;
    }

    // Returns TRUE if this ScriptModel is Display-Only
    public boolean isDisplayOnly() {
        return m_isDisplayOnly;
    }

    // Returns TRUE if this class depends on an external DeviceTracker
    public boolean isExternalDeviceTracker() {
        return m_isExternalDeviceTracker;
    }

    public void clearCollections() {
        // Each visual is cleaned up before the lists are cleared, because after clearing the model
        // holds no references to reach them.
        for (ElementVisual elementVisual : m_allElements) {
            elementVisual.cleanup();
        }
        m_allElements.clear();
        m_elementMap.clear();
        m_selectedObjects.clear();
        m_dropTargets.clear();
        m_autoTie.clear();

        if (m_slotConfigModel != null) {
            m_slotConfigModel.cleanup();
        }
    }

    /**
     * This method clears the list of selected objects then adds the parameter to the cleared list and displays the
     * selected object on the screen.
     *
     * @param newSelected the new Selected object the user wants to select
     */
    public void clearAndAddSelection(ElementVisual newSelected) {
        // The list is locked while it is replaced and handed to the display, so other code that
        // locks on it does not see a half-updated selection.
        synchronized (m_selectedObjects) {
            m_selectedObjects.clear();
            m_selectedObjects.add(newSelected);

            // Reset the ScriptDisplay graphical model
            m_scriptDisplay.setSelectedObjects(m_selectedObjects);
        }
    }

    @Override
    public ScriptActionPanel getActionPanel() {
        return m_scriptActionPanel;
    }

    public ArrayList getAutoTie() {
        return m_autoTie;
    }

    public boolean getAddingAutoTie() {
        return m_addingAutoTie;
    }

    public ArrayList<ElementVisual> getAllElements() {
        return m_allElements;
    }

    @Override
    public ICommonControl getCommonControl() {
        return m_metaControl;
    }

    @Override
    public ICommonExecutionControl getCommonExecutionControl() {
        return m_metaExecutionControl;
    }

    @Override
    public ICommonExecutionModel getCommonExecutionModel() {
        return m_metaExecutionModel;
    }

    // Return the current cursor for this component
    @Override
    public Cursor getCursor() {
        return m_currentCursor;
    }

    // Return the saved cursor for this component
    @Override
    public Cursor getSavedCursor() {
        return m_savedCursor;
    }

    // Return 0..n-1 of the slot that contains the selected device.
    public int getCurrentSlotIndex() {
        int iSlotIndex = 0;

        LegacyDeviceModel selectedDeviceModel = m_scriptDeviceTracker.getSelectedDevice();
        if (selectedDeviceModel != null) {
            iSlotIndex = selectedDeviceModel.getSlotIndex();
            // A negative slot index on the selected device, or no selection at all, both map to
            // slot 0.
            if (iSlotIndex < 0) {
                iSlotIndex = 0;
            }
        }

        return iSlotIndex;
    }

    // Return the LegacyDeviceModel for the selected device
    @Override
    public LegacyDeviceModel getCurrentDeviceContext() {
        // Default slot index -1: MacroScript uses the selected device model
        return getCurrentDeviceContext(-1);
    }

    // Return the LegacyDeviceModel for the requested slot index
    // MacroScript always uses the selected device model;
    // other scripts look up the slot model list (null if the index is out of range)
    @Override
    public LegacyDeviceModel getCurrentDeviceContext(int slotIndex) {
        LegacyDeviceModel foundDeviceModel = null;

        // The macro model ignores slotIndex and always takes the tracker's selected device; the
        // others return null for an index outside 0..size-1, e.g. -1 or size.
        if (isMacroScript()) {
            foundDeviceModel = getDeviceTracker().getSelectedDevice();
        } else {
            // MonitorScript and RecordedScript: use slot model to find device model from slot index
            List<SlotConfigSlotModel> slotModelList = getSlotConfigModel().getSlotModels();
            if (slotIndex >= 0 && slotIndex < slotModelList.size()) {
                SlotConfigSlotModel slotModel = slotModelList.get(slotIndex);
                foundDeviceModel = slotModel.getSlotDeviceModel();
            }
        }

        return foundDeviceModel;
    }

    @Override
    public DataAccess getDataAccess() {
        return m_dataAccess;
    }

    public String getDeviceTag() {
        return s_DEVICE_TAG;
    }

    @Override
    public DeviceTracker getDeviceTracker() {
        return m_scriptDeviceTracker;
    }

    public ArrayList getDropTargets() {
        return m_dropTargets;
    }

    @Override
    public HashMap getElementMap() {
        return m_elementMap;
    }

    // Return the EnsembleManager for the whole tree
    public EnsembleManager getEnsembleManager() {
        return m_ensembleManager;
    }

    // Return global slot property model class
    @Override
    public GlobalSlotPropertiesModel getGlobalSlotPropertiesModel() {
        return ScriptPanelCommons.getInstance().getGlobalSlotPropertiesModel();
    }

    // Return the global device model support class
    @Override
    public GlobalDeviceModelSupport getGlobalDeviceModelSupport() {
        return m_globalDeviceModelSupport;
    }

    public boolean getInPasteMode() {
        return m_inPasteMode;
    }

    //Return the MainFrame for the whole tree
    @Override
    public MainFrame getMainFrame() {
        return m_mainFrame;
    }

    @Override
    public JMenu getMenu() {
        return m_menuScript;
    }

    public MetaControl getMetaControl() {
        return m_metaControl;
    }

    public MetaDBControl getMetaDBControl() {
        return m_metaDBControl;
    }

    public MetaExecutionControl getMetaExecutionControl() {
        return m_metaExecutionControl;
    }

    public MetaExecutionModel getMetaExecutionModel() {
        return m_metaExecutionModel;
    }

    public boolean getMouseEnabled() {
        return m_mouseEnabled;
    }

    @Override
    public String getName() {
        // This assumes a non-null script always has a scriptset.
        if (m_script != null) {
            return m_script.getScriptset().getName();
        } else {
            return Messages.MSG_COMPONENT_NONE_7;
        }
    }

    public boolean getNeedsRedisplay() {
        return m_needsRedisplay;
    }

    public ElementVisual getPrimarySelected() {
        return m_primarySelected;
    }

    @Override
    public Project getProject() {
        // The project is taken from the cached field first, then from the current script's
        // scriptset, then loaded from the controller and cached; only the controller result is
        // stored.
        if (m_project != null) {
            return m_project;
        }

        if (m_script != null) {
            return m_script.getScriptset().getProject();
        }

        if (m_projectController != null) {
            m_project = m_projectController.getObProject();
        }

        return m_project;
    }

    public String getProjectName() {
        // The script's project takes precedence over m_project; with neither set the result is
        // null.
        if (m_script != null) {
            return m_script.getScriptset().getProject().getName();
        } else if (m_project != null) {
            return m_project.getName();
        }

        return null;
    }

    public boolean getRecursion() {
        return m_recursion;
    }

    @Override
    public Script getScript() {
        return m_script;
    }

    // Return the ScriptDevices
    public List<ScriptDevice> getScriptDevices() {
        return m_scriptDevices;
    }

    // Return the ScriptDisplay for this Script editor panel
    public ScriptDisplay getScriptDisplay() {
        return m_scriptDisplay;
    }

    public int getScriptDisplayGridSize() {
        return s_DEFAULT_SCRIPT_DISPLAY_GRID_SIZE;
    }

    @Override
    public String getScriptTypeName() {
        return m_scriptTypeName;
    }

    @Override
    public String getScriptTypeNameUpper() {
        return m_scriptTypeNameUpper;
    }

    public void convertSimpleWaitEvent(SimpleWaitEvent simpleWaitEvent) {
        // Convert the simple wait element to the advanced wait element
        ElementHelper activeHelper = null;
        String activeHelperClassName = simpleWaitEvent.getActiveHelperClassName();

        if (activeHelperClassName.equals(HelperWaitImage.class.getSimpleName())) {
            HelperWaitImage helperWaitImage = simpleWaitEvent.getHelperWaitImage();
            simpleWaitEvent.getAlwaysHelperWaitImage().fromDataNode(helperWaitImage.toDataNode());
            activeHelper = helperWaitImage;
        } else if (activeHelperClassName.equals(HelperWaitText.class.getSimpleName())) {
            HelperWaitText helperWaitText = simpleWaitEvent.getHelperWaitText();
            simpleWaitEvent.getAlwaysHelperWaitText().fromDataNode(helperWaitText.toDataNode());
            activeHelper = helperWaitText;
        } else if (activeHelperClassName.equals(HelperWaitState.class.getSimpleName())) {
            HelperWaitState helperWaitState = simpleWaitEvent.getHelperWaitState();
            simpleWaitEvent.getAlwaysHelperWaitState().fromDataNode(helperWaitState.toDataNode());
            activeHelper = helperWaitState;
        } else if (activeHelperClassName.equals(HelperWaitAudio.class.getSimpleName())) {
            HelperWaitAudio helperWaitAudio = simpleWaitEvent.getHelperWaitAudio();
            simpleWaitEvent.getAlwaysHelperWaitAudio().fromDataNode(helperWaitAudio.toDataNode());
            activeHelper = helperWaitAudio;
        } else if (activeHelperClassName.equals(HelperWebWait.class.getSimpleName())) {
            // For a web wait the data is copied into the always-audio helper, while the web helper
            // itself becomes the active helper.
            HelperWebWait helperWebWait = simpleWaitEvent.getHelperWebWait();
            simpleWaitEvent.getAlwaysHelperWaitAudio().fromDataNode(helperWebWait.toDataNode());
            activeHelper = helperWebWait;
        } else if (activeHelperClassName.equals(HelperWaitObjectBase.class.getSimpleName())) {
            HelperWaitObjectBase helperWaitObject = simpleWaitEvent.getHelperWaitObjectBase();
            simpleWaitEvent.getAlwaysHelperWaitObjectBase().fromDataNode(helperWaitObject.toDataNode());
            activeHelper = helperWaitObject;
        }

        // If the class name matches none of the helper types, activeHelper stays null and the new
        // branch gets a null active helper.
        handleConvertToWaitEventCommonAspects(simpleWaitEvent, activeHelper,
                simpleWaitEvent.getTimeout(), simpleWaitEvent.getFailOnTimeout(), simpleWaitEvent.getErrorType(),
                simpleWaitEvent.getMainCategory(), simpleWaitEvent.getFailMessage());
    }

    // Handle the request to convert the wait image, wait text, wait audio
    // to a Wait Event
    public void convertToWaitEvent(ElementVisual elementVisual) {
        AdvancedWaitEvent waitEvent = null;

        // Convert WaitImage
        if (elementVisual instanceof WaitImage) {
            WaitImage inputWaitImage = (WaitImage) elementVisual;
            waitEvent = convertWaitImageToWaitEvent(inputWaitImage);
        } else if (elementVisual instanceof WaitText) {
            WaitText inputWaitText = (WaitText) elementVisual;
            waitEvent = convertWaitTextToWaitEvent(inputWaitText);
        } else if (elementVisual instanceof WaitAudio) {
            WaitAudio inputWaitAudio = (WaitAudio) elementVisual;
            waitEvent = convertWaitAudioToWaitEvent(inputWaitAudio);
        } else if (elementVisual instanceof WaitState) {
            WaitState inputWaitState = (WaitState) elementVisual;
            waitEvent = convertWaitStateToWaitEvent(inputWaitState);
        }

        // Fire a selection changed with the new wait event
        fireSelectionChanged(null, waitEvent);
    }

    // Convert the parameter element (a wait audio) to a Wait Event Element
    public AdvancedWaitEvent convertWaitAudioToWaitEvent(WaitAudio inputWaitAudio) {

        // Copy the simple helper wait destination to the always helper wait destination

        inputWaitAudio.getAlwaysHelperWaitAudio().fromDataNode(inputWaitAudio.getHelperWaitAudio().toDataNode());
        return handleConvertToWaitEventCommonAspects(inputWaitAudio, inputWaitAudio.getAlwaysHelperWaitAudio(),
                inputWaitAudio.getTimeout(), inputWaitAudio.getFailOnTimeout(), inputWaitAudio.getErrorType(),
                inputWaitAudio.getMainCategory(), inputWaitAudio.getFailMessage());
    }

    // Convert the parameter element (a wait image) to a Wait Event Element
    public AdvancedWaitEvent convertWaitImageToWaitEvent(WaitImage inputWaitImage) {

        // Copy the simple helper wait destination to the always helper wait destination

        inputWaitImage.getAlwaysHelperWaitImage().fromDataNode(inputWaitImage.getHelperWaitImage().toDataNode());
        return handleConvertToWaitEventCommonAspects(inputWaitImage, inputWaitImage.getAlwaysHelperWaitImage(),
                inputWaitImage.getTimeout(), inputWaitImage.getFailOnTimeout(), inputWaitImage.getErrorType(),
                inputWaitImage.getMainCategory(), inputWaitImage.getFailMessage());
    }

    // Convert the parameter element (a wait text) to a Wait Event Element
    public AdvancedWaitEvent convertWaitTextToWaitEvent(WaitText inputWaitText) {
        return handleConvertToWaitEventCommonAspects(inputWaitText, inputWaitText.getAlwaysHelperWaitText(),
                inputWaitText.getTimeout(), inputWaitText.getFailOnTimeout(), inputWaitText.getErrorType(),
                inputWaitText.getMainCategory(), inputWaitText.getFailMessage());
    }

    // Convert the parameter element (a wait state) to a Wait Event Element
    public AdvancedWaitEvent convertWaitStateToWaitEvent(WaitState inputWaitState) {
        return handleConvertToWaitEventCommonAspects(inputWaitState, inputWaitState.getAlwaysHelperWaitState(),
                inputWaitState.getTimeout(), inputWaitState.getFailOnTimeout(), inputWaitState.getErrorType(),
                inputWaitState.getMainCategory(), inputWaitState.getFailMessage());
    }

    // Handle the common aspects for converting to the Wait Event
    // Return the AdvancedWaitEvent
    protected AdvancedWaitEvent handleConvertToWaitEventCommonAspects(ElementVisual inputWaitEvent,
            ElementHelper inputElementHelper, double inputTimeout, boolean isFailOnTimeout, String inputErrorType,
            String inputMainCategory, String inputFailMessage) {

        // Create the new Wait Event Visual with the same name
        AdvancedWaitEvent waitEvent = (AdvancedWaitEvent) ElementVisual
                .elementFactory(inputWaitEvent.getMetaScriptModel(), "AdvancedWaitEvent");
        waitEvent.getScriptElement().setName(inputWaitEvent.getScriptElement().getName());

        // Call initText
        waitEvent.initText(m_metaControl);

        // Grow the event branch and set the branch positions (branch wait == 1, timeout == 0)
        BranchWaitEvent branch;
        branch = waitEvent.growBranchWaitEvent("If event matches");

        // Set the active helper
        branch.setActiveHelper(inputElementHelper);
        branch.setPosition(1);

        // Use the same slot as the input element
        waitEvent.setSlotIndex(inputWaitEvent.getSlotIndex());

        // Set the timeout position
        BranchTimeout branchTimeout = waitEvent.getAlwaysBranchTimeout();
        branchTimeout.setPosition(0);

        // Get the timeout
        double timeout = inputTimeout;
        waitEvent.setTimeout(timeout);

        // Call to script element
        waitEvent.setXPos(inputWaitEvent.getXPos());
        waitEvent.setYPos(inputWaitEvent.getYPos());
        waitEvent.toScriptElement();

        // Add the element to the script
        m_metaControl.addElement(waitEvent);

        // Create an error and configure it to what was in the wait element
        Fail fail = (Fail) ElementVisual.elementFactory(this, "Fail");
        fail.setErrorType(inputErrorType);
        fail.setMainCategory(inputMainCategory);
        fail.setResultMessage(inputFailMessage);

        // Continue for event matches
        Continue cmdContinue = (Continue) ElementVisual.elementFactory(this, "Continue");
        cmdContinue.setBranchName(branch.getName());
        cmdContinue.setXPos(waitEvent.getXPos() + 2);
        cmdContinue.setYPos(waitEvent.getYPos() + 1);
        cmdContinue.setBranch(branch.getScriptBranch());
        cmdContinue.toScriptElement();
        cmdContinue.initText(m_metaControl);
        m_metaControl.addElement(cmdContinue);

        // Create a continue for the timeout branch
        Continue cmdContinue2 = (Continue) ElementVisual.elementFactory(this, "Continue");

        // Call to script element
        cmdContinue2.setXPos(waitEvent.getXPos() + 1);
        cmdContinue2.setYPos(waitEvent.getYPos() + 1);
        cmdContinue2.setBranchName(branchTimeout.getName());
        cmdContinue2.setBranch(branchTimeout.getScriptBranch());
        cmdContinue2.toScriptElement();
        cmdContinue2.initText(m_metaControl);

        fail.setXPos(waitEvent.getXPos() + 1);
        fail.setYPos(waitEvent.getYPos() + 1);
        fail.setBranchName(branchTimeout.getName());
        fail.setBranch(branchTimeout.getScriptBranch());
        fail.toScriptElement();
        fail.initText(m_metaControl);


        // Resolve the element and then add in sequence the wait event
        m_metaControl.resolveNameConflict(cmdContinue2);

        // Sequence important
        m_metaControl.m_metaExecutionControl.getScriptLink().addInSpaceNode(waitEvent, true, null);
        m_metaControl.m_metaExecutionControl.getScriptLink().linkElementsFromXY();

        // If fail on timeout
        if (isFailOnTimeout) {
            m_metaControl.resolveNameConflict(fail);
            m_metaControl.addElement(fail);
            m_metaControl.m_metaExecutionControl.getScriptLink().addInSpaceNode(fail, true, null);
        }
        // Else want "Continue" after
        else {
            m_metaControl.addElement(cmdContinue2);
            m_metaControl.resolveNameConflict(cmdContinue2);
            m_metaControl.m_metaExecutionControl.getScriptLink().addInSpaceNode(cmdContinue2, true, null);
        }
        // Add the continue after simple wait for event matches
        m_metaControl.m_metaExecutionControl.getScriptLink().addInSpaceNode(cmdContinue, true, null);
        m_metaControl.m_metaExecutionControl.getScriptLink().linkElementsFromXY();

        // Delete the original wait element
        m_metaControl.deleteElement(inputWaitEvent);

        // The first commit persists the add/link/delete work before moveBranchDown reorders the
        // branches; the second commit persists that move.
        m_metaControl.handleTransactionComplete();

        // Move the event branch down
        waitEvent.moveBranchDown(branch);

        // Persist changes
        m_metaControl.handleTransactionComplete();

        // Select the new element in the display
        m_scriptDisplay.selectScriptElement(waitEvent);

        // Now the control needs to redisplay
        m_metaControl.needsRedisplay();

        return waitEvent;
    }

    // Return a copy (clone) of selected objects list
    // NOTE: ArrayList cast required
    public ArrayList getSelectedObjects() {
        // This returns a shallow copy, so callers can change the list without affecting the
        // model's selection; the elements themselves are shared.
        return (ArrayList) m_selectedObjects.clone();
    }

    // Return the selected device DeviceIF object
    public DeviceIF getSelectedDeviceIF() {
        DeviceIF deviceIF = null;

        LegacyDeviceModel selectedDeviceModel = m_scriptDeviceTracker.getSelectedDevice();
        if (selectedDeviceModel != null) {
            deviceIF = selectedDeviceModel.getDeviceIF();
        }

        return deviceIF;
    }

    @Override
    public SlotConfigModel getSlotConfigModel() {
        return m_slotConfigModel;
    }

    // This is called whenever the graphical representation of the Script needs to be refreshed.
    //
    // Note that the property change is only fired if the ScriptDisplay is showing.
    public void needsRedisplay() {
        // determine if the script display is showing
        if (m_scriptDisplay != null && m_scriptDisplay.isShowing()) {
            m_needsRedisplay = true;
            propertyChangeSupport.firePropertyChange(s_NEEDS_REDISPLAY, null, s_BOOLEAN_REDISPLAY);
        }
    }

    // Set the LegacyDeviceModel
    @Override
    public void selectDeviceModel(LegacyDeviceModel selectedDeviceModel) {
        m_metaControl.selectDeviceModel(selectedDeviceModel);
    }

    public void setActiveScript(DataNode[] allNodes, Project project) {
        m_metaControl.updateScript(allNodes, project, 0);
    }

    //  Sets a new active script to edit.
    public void setActiveScript(Script newScript) {
        // Reloading happens only for a different, non-null script; the listener registration below
        // runs on every call, including a null or unchanged script.
        if (m_script != newScript && newScript != null) {
            // updateScript sets m_script once the old script's listener is removed.
            m_metaControl.updateScript(newScript, 0);

            // Get the hash map and iterate through each
            HashMap elements = this.getElementMap();
            boolean bBeganTransaction = false;

            // NOTE: begin Transaction
            if (getDataAccess().hasTransactionLock() == false) {
                getDataAccess().beginTransaction("Save image data");
                bBeganTransaction = true;
            }

            Object obj = null;
            for (Object element : elements.values()) {
                // The elements we are interested in at this point are only those
                // with image headers
                obj = element;

                ElementVisual elementVisual = (ElementVisual) obj;
                // Elements without a backing script element are skipped; an image header is loaded
                // only when the XML header ID is present and the SID is null.
                if (elementVisual.getScriptElement() != null
                        && elementVisual.getScriptElement().getScriptElement() != null) {
                    String strImageHeaderID = elementVisual.getScriptElement().getImageHeaderIDFromXML();
                    if (strImageHeaderID != null) {
                        // Get the image header string label and load the image header
                        String strImageHeaderSID = elementVisual.getScriptElement().getImageHeaderSID();
                        if (strImageHeaderSID == null) {
                            // The SID is set from the XML header ID before loading.
                            elementVisual.getScriptElement().setImageHeaderSID(strImageHeaderID);
                            ImageHeader imageHeader = elementVisual.getScriptElement().loadImageHeader();

                            // Set it in the script element so it can be used
                            // elsewhere later.
                            elementVisual.getScriptElement().setImageHeader(imageHeader);

                        }

                    }
                }
            }

            // NOTE: end Transaction
            if (bBeganTransaction) {
                getDataAccess().commit("Save image data");
            }
        }
        // Receive data access changes since selecting a new script
        m_dataAccess.addListenerExclusive(m_metaControl);
    }

    public void setAddingAutoTie(boolean addingAutoTie) {
        m_addingAutoTie = addingAutoTie;
    }

    // Set the current cursor for this component
    @Override
    public void setCursor(Cursor newCursor) {
        m_currentCursor = newCursor;
    }

    // Set the saved cursor for this component
    @Override
    public void setSavedCursor(Cursor newCursor) {
        m_savedCursor = newCursor;
    }

    public void setInPasteMode(boolean inPasteMode) {
        m_inPasteMode = inPasteMode;
    }

    // setter method for m_mouseEnabled : true if the mouse has been allowed
    // for this script.
    public void setMouseEnabled(boolean mouseEnabled) {
        this.m_mouseEnabled = mouseEnabled;
        propertyChangeSupport.firePropertyChange(s_MOUSE_ENABLED, null, new Boolean(this.m_mouseEnabled));
    }

    public void setPrimarySelected(ElementVisual primarySelected) {
        m_primarySelected = primarySelected;
    }

    public void setRecursion(boolean recursion) {
        m_recursion = recursion;
    }

    // Set the List of ScriptSet ScriptDevice objects associated with this ScriptSetScriptDisplay
    // (Used for a ScriptSet-ScriptDisplay)
    public void setScriptDevices(List<ScriptDevice> scriptDeviceList) {
        m_scriptDevices = scriptDeviceList;
    }

    /**
     * Get the seconds per grid line in the display.
     *
     * @return the seconds per grid line.
     */
    public int getSecondsPerGridLine() {
        // Fixed at 2 seconds per grid line for this model.
        return 2;
    }

    //The next several methods register for changes to this class.
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener, String property) {
        propertyChangeSupport.addPropertyChangeListener(property, listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener, String[] properties) {
        // Properties are registered from last to first; the order does not change which listeners
        // are registered.
        for (int cntr = properties.length; --cntr >= 0;) {
            propertyChangeSupport.addPropertyChangeListener(properties[cntr], listener);
        }
    }

    //The next several methods deregister for changes to this class.
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener, String property) {
        propertyChangeSupport.removePropertyChangeListener(property, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener, String[] properties) {
        for (int cntr = properties.length; --cntr >= 0;) {
            propertyChangeSupport.removePropertyChangeListener(properties[cntr], listener);
        }
    }

    // Handles slot color changes and device selection, and forwards
    // save, editor closed and recording state events to this model's listeners
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String sProperty = evt.getPropertyName();
        // Slot color changes only trigger a redraw; device selections are forwarded to the
        // execution model only when the device belongs to this model's slot configuration.
        if (sProperty.equals("SLOT_COLORS_CHANGED")) {
            needsRedisplay();
        } else if (sProperty.equals("SELECT_DEVICE")) {
            // Check if the device exists in the slots
            LegacyDeviceModel selectedDeviceModel = (LegacyDeviceModel) evt.getNewValue();
            if (selectedDeviceModel != null
                    && m_slotConfigModel.getDeviceSet().contains(selectedDeviceModel.getDevice())) {
                m_metaExecutionModel.propertyChange(evt);
            }

        }

        // Only save, editor-closed and recording start/stop events are re-fired to this model's
        // own listeners. This check is separate from the slot-color/device chain above, so a
        // property name could match both.
        if ((evt.getPropertyName() != null && (evt.getPropertyName().equals("SavePanels") || evt.getPropertyName()
                .equals("EditorClosed")))
                || evt.getPropertyName().equals("RecordingStarted")
                || evt.getPropertyName().equals("RecordingStopped")) {
            // Editing state for recording
            if (evt.getPropertyName().equals("RecordingStarted")) {
                recordingStarted = true;
            }

            if (evt.getPropertyName().equals("RecordingStopped")) {
                recordingStarted = false;
            }

            propertyChangeSupport.firePropertyChange(evt);

            // Once the editor closes, this model stops listening to the scripting controller it
            // subscribed to in setTestcaseController.
            if (evt.getPropertyName().equals("EditorClosed") && m_scriptingController != null) {
                m_scriptingController.removePropertyChangeListener(this);
            }
        }
    }

    /**
     * This method will return the status of scripting and the status of active recording of a script. If recording is
     * in progress it will return true, else it will return false.
     *
     * @return boolean
     */
    public boolean isRecording() {
        return recordingStarted;
    }

    // Set Project for TestSource context
    @Override
    public void setProject(Project obProject) {
        m_project = obProject;
    }

    public ScriptManager getManager() {
        return ScriptPanelCommons.getInstance().getScriptManager();
    }

    // Set ProjectController
    public void setProjectController(ProjectController projectController) {
        m_projectController = projectController;
    }

    public ProjectController getProjectController() {
        return m_projectController;
    }

    // Set ScriptingController
    public void setTestcaseController(ScriptingController scriptingController) {
        // scriptingController must not be null, since it is dereferenced right after it is stored.
        m_scriptingController = scriptingController;

        // If it changes again later (it could), we'll need to know.
        m_scriptingController.addPropertyChangeListener(this);
    }

    public ScriptingController getScriptingController() {
        return m_scriptingController;
    }

    // Returns true if the current context is for a test case being edited
    public boolean isScriptTestCase() {
        if (m_scriptingController != null && m_scriptingController instanceof TestcaseController) {
            return true;
        } else {
            return false;
        }
    }

    public ScriptingContext getScriptContext() {
        return m_context;
    }

    public void setScriptContext(ScriptingContext context) {
        m_context = context;
    }

    // set ScriptingExecutionCallback for editor
    public void setScriptingExecutionCallback(ScriptExecutionCallback executionCallback) {
        m_executionCallback = executionCallback;
    }

    // get ScriptingExecutionCallback for editor
    public ScriptExecutionCallback getScriptingExecutionCallback() {
        return m_executionCallback;
    }

    // set OpenInstanceCallback for editor
    public void setOpenInstanceCallback(OpenInstanceCallback openInstanceCallback) {
        m_openInstanceCallback = openInstanceCallback;
    }

    // Return true if recorder and playback are supported in this context
    public boolean isRecordPlaybackSupported() {
        if (m_projectController != null) {
            return m_projectController.isRecordPlaybackSupported();
        }

        return false;
    }

    // get OpenInstanceCallback for editor
    public OpenInstanceCallback getOpenInstanceCallback() {
        return m_openInstanceCallback;
    }

    @Override
    public void setSlotColorAndName(int index, Color slotColor, String slotName) {
        m_slotColorMap.put(index, slotColor);
        m_slotNameMap.put(index, slotName);
    }

    @Override
    public Color getSlotColor(int index) {
        // This returns null for a slot that has never been set.
        return m_slotColorMap.get(index);
    }

    @Override
    public String getSlotName(int index) {
        return m_slotNameMap.get(index);
    }

    public void scriptModelCleanup() {
        // Remove the device and slot property listeners
        ScriptPanelCommons.getInstance().getGlobalSlotPropertiesModel().removePropertyChangeListener(this,
                "SLOT_COLORS_CHANGED");
        m_scriptDeviceTracker.removePropertyChangeListener(this, "SELECT_DEVICE");

        // Background validation is stopped only if a validator exists; this assumes the execution
        // control is already set.
        if (m_metaExecutionControl.getMetaValidateScript() != null) {
            m_metaExecutionControl.getMetaValidateScript().terminateBackgroundValidation(true);
        }

        m_openInstanceCallback = null;
        m_scriptingController = null;
        m_executionCallback = null;
    }

    public void fireSelectionChanged(ElementVisual oldSelectedElement, ElementVisual newSelectedElement) {
        propertyChangeSupport.firePropertyChange(s_ELEMENT_SELECTED, oldSelectedElement, newSelectedElement);
    }

    public void fireSlotChanged(ElementVisual newSelectedElement) {
        propertyChangeSupport.firePropertyChange(s_SLOT_CHANGED, null, newSelectedElement);
    }
}
