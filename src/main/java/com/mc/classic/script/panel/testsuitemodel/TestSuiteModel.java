/*
 * Ties together one test suite open in a script panel. The constructor takes the data access and
 * ensemble manager from the main frame and makes a device tracker and the slot configuration. It
 * then builds the editing, data and execution parts before initializing any of them, and only
 * after that makes the action panel, suite panel and menu. Other code reaches every part through
 * this model's getters. setActiveScript hands a new script to the editing control, slot and device
 * queries go to the slot configuration or the execution control, and cleanup releases the controls
 * and the tracker's devices.
 */
package com.mc.classic.script.panel.testsuitemodel;

import com.mc.classic.script.panel.ScriptPanelCommons;
import com.mc.classic.script.panel.commonmodel.ICommonControl;
import com.mc.classic.script.panel.commonmodel.ICommonExecutionControl;
import com.mc.classic.script.panel.commonmodel.ICommonExecutionModel;
import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.panels.general.ScriptActionPanel;
import com.mc.classic.script.panel.ui.panels.general.ScriptPanel;
import com.mc.classic.script.panel.ui.slotconfig.globalproperties.model.GlobalSlotPropertiesModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigSlotModel;
import com.mc.classic.script.panel.ui.testsuite.panels.TestSuitePanel;
import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.deviceaccess.devicemodel.globalsupport.GlobalDeviceModelSupport;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.tracking.DeviceTracker;
import com.mc.common.ensemble.EnsembleManager;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Project;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.Scriptset;
import com.mc.studio.MainFrame;

import java.awt.Color;
import java.awt.Cursor;
import java.util.HashMap;
import java.util.List;

import javax.swing.JMenu;

/**
 * Model of a test suite open in a script panel: the suite's script, its slot configuration and
 * devices, and the suite's controls (editing, data, execution) and panels.
 */
public class TestSuiteModel implements ICommonModel {

    /**
     * Lower-case name for use in running text; the upper-case form below also titles the suite's
     * menu.
     */
    private static final String s_SCRIPT_TYPE_NAME = "test suite";
    private static final String s_SCRIPT_TYPE_NAME_UPPER = "Test Suite";

    protected final MainFrame m_mainFrame;
    protected final DataAccess m_dataAccess;
    protected final EnsembleManager m_ensembleManager;
    protected final ScriptPanel m_scriptPanel;
    protected final DeviceTracker m_deviceTracker;
    protected final GlobalDeviceModelSupport m_globalDeviceModelSupport;
    protected final SlotConfigModel m_slotConfigModel;
    /**
     * Returned as is by getElementMap, so callers share and change this very map.
     */
    protected final HashMap<Object, Object> m_elementMap = new HashMap<Object, Object>();
    /**
     * Both slot maps are keyed by slot index and written together by setSlotColorAndName; a slot
     * never set gives null from getSlotColor and getSlotName.
     */
    protected final HashMap<Integer, Color> m_slotColorMap = new HashMap<Integer, Color>();
    protected final HashMap<Integer, String> m_slotNameMap = new HashMap<Integer, String>();

    /** The suite's current script (its latest or checked-out version). */
    protected Script m_script;
    protected ScriptDevice[] m_scriptDevices = new ScriptDevice[0];
    protected Project m_project;
    /**
     * Both cursors start as the default cursor; the model only stores what callers set.
     */
    protected Cursor m_cursor = Cursor.getDefaultCursor();
    protected Cursor m_savedCursor = Cursor.getDefaultCursor();

    protected TestSuiteControl m_testSuiteControl;
    protected TestSuiteDBControl m_testSuiteDBControl;
    protected TestSuiteExecutionModel m_testSuiteExecutionModel;
    protected TestSuiteExecutionControl m_testSuiteExecutionControl;
    protected TestSuitePanel m_testSuitePanel;
    protected ScriptActionPanel m_scriptActionPanel;
    protected JMenu m_menu;

    public TestSuiteModel(ScriptPanel scriptPanel, MainFrame mainFrame) {
        m_scriptPanel = scriptPanel;
        m_mainFrame = mainFrame;
        m_dataAccess = mainFrame.getDataAccess();
        m_ensembleManager = mainFrame.getEnsembleManager();
        m_deviceTracker = new DeviceTracker(mainFrame, true);
        m_globalDeviceModelSupport = ClassicUICommons.getInstance().getGlobalDeviceModelSupport();
        // Receives this model while the constructor is still running, when the controls, panels
        // and menu are still null, so any call back into this model from here sees them as null.
        m_slotConfigModel = new SlotConfigModel(this);

        // All four parts are built before any is initialized, so each initialize can reach the
        // others through this model's getters; the execution model's constructor already calls
        // getMainFrame, which is set above.
        m_testSuiteControl = new TestSuiteControl(this);
        m_testSuiteDBControl = new TestSuiteDBControl(this);
        m_testSuiteExecutionModel = new TestSuiteExecutionModel(this);
        m_testSuiteExecutionControl = new TestSuiteExecutionControl(this);

        // Same order as the script models: controls first, then the execution side.
        m_testSuiteControl.initialize();
        m_testSuiteDBControl.initialize();
        // Builds the action list and reads the user through getDataAccess, which the constructor
        // has already set by this point.
        m_testSuiteExecutionModel.initialize();
        m_testSuiteExecutionControl.initialize();

        // Made after the execution model is initialized, so the four actions already exist when
        // the panel receives that model.
        m_scriptActionPanel = new ScriptActionPanel(m_testSuiteExecutionModel);
        m_testSuitePanel = new TestSuitePanel(scriptPanel, this);
        m_menu = new JMenu(s_SCRIPT_TYPE_NAME_UPPER);
    }

    public ScriptPanel getScriptPanel() {
        return m_scriptPanel;
    }

    public TestSuiteControl getTestSuiteControl() {
        return m_testSuiteControl;
    }

    public TestSuiteDBControl getTestSuiteDBControl() {
        return m_testSuiteDBControl;
    }

    public TestSuiteExecutionModel getTestSuiteExecutionModel() {
        return m_testSuiteExecutionModel;
    }

    public TestSuiteExecutionControl getTestSuiteExecutionControl() {
        return m_testSuiteExecutionControl;
    }

    public TestSuitePanel getTestSuitePanel() {
        return m_testSuitePanel;
    }

    /** Makes a new, non-null script the suite's current one and loads it with full validation. */
    public void setActiveScript(Script script) {
        // Null and the script already current are ignored, so setting the same instance again does
        // not reload it.
        if (script != null && script != m_script) {
            m_script = script;
            m_testSuiteControl.updateScript(script, 0);
        }
    }

    // ---- ICommonModel ----

    public HashMap getElementMap() {
        return m_elementMap;
    }

    public ScriptActionPanel getActionPanel() {
        return m_scriptActionPanel;
    }

    public ICommonControl getCommonControl() {
        return m_testSuiteControl;
    }

    public ICommonExecutionControl getCommonExecutionControl() {
        return m_testSuiteExecutionControl;
    }

    public ICommonExecutionModel getCommonExecutionModel() {
        return m_testSuiteExecutionModel;
    }

    public Cursor getCursor() {
        return m_cursor;
    }

    public void setCursor(Cursor cursor) {
        m_cursor = cursor;
    }

    public Cursor getSavedCursor() {
        return m_savedCursor;
    }

    public void setSavedCursor(Cursor cursor) {
        m_savedCursor = cursor;
    }

    public LegacyDeviceModel getCurrentDeviceContext() {
        // Passes -1, which the overload below treats as outside the configuration, so this form
        // always returns null.
        return getCurrentDeviceContext(-1);
    }

    /** The device of the slot; null for a slot outside the configuration. */
    public LegacyDeviceModel getCurrentDeviceContext(int slot) {
        List<SlotConfigSlotModel> slotModels = m_slotConfigModel.getSlotModels();
        // Example: with three slots, slot 2 gives the third slot's device and slot 3 gives null; a
        // slot in range with no device also gives null.
        return slot >= 0 && slot < slotModels.size() ? slotModels.get(slot).getSlotDeviceModel() : null;
    }

    public DeviceTracker getDeviceTracker() {
        return m_deviceTracker;
    }

    public DataAccess getDataAccess() {
        return m_dataAccess;
    }

    public GlobalSlotPropertiesModel getGlobalSlotPropertiesModel() {
        // Fetched from the shared ScriptPanelCommons instance on each call rather than kept in a
        // field.
        return ScriptPanelCommons.getInstance().getGlobalSlotPropertiesModel();
    }

    public GlobalDeviceModelSupport getGlobalDeviceModelSupport() {
        return m_globalDeviceModelSupport;
    }

    public MainFrame getMainFrame() {
        return m_mainFrame;
    }

    public JMenu getMenu() {
        return m_menu;
    }

    public String getName() {
        // Uses the script set's name; with no script yet, a fixed message text is returned
        // instead.
        return m_script != null ? m_script.getScriptset().getName() : Messages.MSG_COMPONENT_NONE_7;
    }

    /** The project set on the model, else the project of the suite's script. */
    public Project getProject() {
        // A project set through setProject wins; setting it back to null falls back to the
        // script's project, and with no script the result is null.
        if (m_project != null) {
            return m_project;
        }
        return m_script != null ? m_script.getScriptset().getProject() : null;
    }

    public void setProject(Project project) {
        m_project = project;
    }

    public Script getScript() {
        return m_script;
    }

    public String getScriptTypeName() {
        return s_SCRIPT_TYPE_NAME;
    }

    public String getScriptTypeNameUpper() {
        return s_SCRIPT_TYPE_NAME_UPPER;
    }

    public SlotConfigModel getSlotConfigModel() {
        return m_slotConfigModel;
    }

    /** True when the suite's script is the checked-out version of its script set. */
    public boolean isCheckedOutUser() {
        if (m_script == null) {
            return false;
        }
        Scriptset scriptset = m_script.getScriptset();
        // Compares by identity: if the set is checked out but its checked-out script is a
        // different version from m_script, the result is false.
        return scriptset != null && scriptset.getIsCheckedOut() && m_script == scriptset.getCheckedOutScript();
    }

    public boolean isDeviceSlotted() {
        // A test suite always places devices in slots.
        return true;
    }

    public boolean isValidSlot(int slot) {
        // Slot validity is decided by the execution control, not by the slot maps here.
        return m_testSuiteExecutionControl.isValidSlot(slot);
    }

    public boolean isMacroScript() {
        return false;
    }

    /** A suite records no keys, so selecting a device only makes it the tracker's selection. */
    public void selectDeviceModel(LegacyDeviceModel deviceModel) {
        m_deviceTracker.setSelectedDevice(deviceModel);
    }

    public void setSlotColorAndName(int slot, Color color, String name) {
        // Values are stored as given, null included, and replace what the slot held before.
        m_slotColorMap.put(slot, color);
        m_slotNameMap.put(slot, name);
    }

    public Color getSlotColor(int slot) {
        return m_slotColorMap.get(slot);
    }

    public String getSlotName(int slot) {
        return m_slotNameMap.get(slot);
    }

    /** Frees the validation and lets go of the suite's devices. */
    public void cleanup() {
        m_testSuiteControl.freeResources();
        m_testSuiteExecutionControl.cleanup();
        m_deviceTracker.removeAllDevices(true);
    }
}
