/*
 * A single shared instance ties the studio main frame to the script editors, to requests that
 * arrive over the data network, and to device state events. initialize builds it once, registers
 * it as a network message listener, a device state listener and the slot color provider, and adds
 * device popup hooks; getInstance throws until that has happened. Network requests either open a
 * scriptset or offer to run a marked device script, and dialogs and editor switches for them are
 * deferred to the Swing event thread. loadScript chooses the editor from the kind of scriptset,
 * then selects the script in the matching script manager's tree.
 */
package com.mc.classic.script.panel;

import com.mc.classic.script.editor.AutomationEditor;
import com.mc.classic.script.editor.ClassicScriptingCommons;
import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.model.ScriptManagerProvider;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.ui.slotconfig.globalproperties.model.GlobalSlotPropertiesModel;
import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.classic.script.panel.utils.ScriptUtils;
import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.components.model.color.DCColorModel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.GotoMyApplicationAction;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.models.DeviceHardwareState;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.net.callback.INetMessageEvent;
import com.mc.netobjects.DeviceDataUpdate;
import com.mc.netobjects.MarkedScriptExternalTrigger;
import com.mc.netobjects.OpenScriptRequest;
import com.mc.netobjects.OpenScriptResponse;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.Project;
import com.mc.obmodel.Scriptset;
import com.mc.studio.MainFrame;
import com.mc.studio.actions.OpenStudioEditor;
import com.mc.studio.listeners.DAStudioEditorChangeListener;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ScriptPanelCommons implements INetMessageEvent, DeviceModelManager.DeviceStateListener,
        ClassicUICommons.SlotColorProvider {

    // --------------------------
    // Static Fields
    // --------------------------
    
    private static ScriptPanelCommons s_instance = null;
    
    // --------------------------
    // Instance Fields: Non-Static
    // --------------------------

    private final DataAccess m_dataAccess;
    private final MainFrame m_mainFrame;
    /**
     * Built once in the constructor from the main frame; getSlotColor reads slot colors from it.
     */
    private GlobalSlotPropertiesModel m_globalSlotPropertiesModel;
    protected DAStudioEditorChangeListener m_editorChangeListener;

    // ====================================
    // CONSTRUCTORS
    // ====================================

    private ScriptPanelCommons(DataAccess dataAccessManager, MainFrame mainFrame) {
        m_dataAccess = dataAccessManager;
        m_mainFrame = mainFrame;
        // The main frame also serves as the editor change listener, so this field starts out as
        // the same object as m_mainFrame.
        m_editorChangeListener = m_mainFrame;
        m_globalSlotPropertiesModel = new GlobalSlotPropertiesModel(m_mainFrame);
    }
    
    // ====================================
    // INSTANCE METHODS
    // ====================================

    public GlobalSlotPropertiesModel getGlobalSlotPropertiesModel() {
        return m_globalSlotPropertiesModel;
    }
    
    /**
     * Prefers the current project of the visible script manager's select panel; when there is no
     * visible manager, or it has no current project, falls back to the first Project tracked by
     * data access. Returns null only when both sources are empty.
     */
    public Project getSelectedProject() {
        ScriptManager scriptManager = getScriptManager();
        
        Project activeProject = (scriptManager != null) ? scriptManager.getScriptSelectPanel().getCurrProject() : null;
        if (activeProject == null) {
            Project[] allProjects = m_dataAccess.getTrackingObjects(Project.class);
            if (allProjects.length > 0)
                return allProjects[0];
        }
        
        return activeProject;
    }
    
    /**
     * Scans the editors in retrieveEditors order and returns the manager of the first one that is
     * both a visible Swing Component and a ScriptManagerProvider; null when none qualifies.
     */
    public ScriptManager getScriptManager() {
        for (Object editor : m_mainFrame.retrieveEditors()) {
            if (editor instanceof Component && editor instanceof ScriptManagerProvider && ((Component) editor).isVisible())
                return ((ScriptManagerProvider) editor).getScriptManager();
        }
        
        return null;
    }
    
    /**
     * Unlike the no-argument overload, visibility is ignored here: the first provider that reports
     * it supports the scriptset wins. The local variable is never reassigned, so falling out of
     * the loop returns null.
     */
    public ScriptManager getScriptManager(Scriptset script) {
        ScriptManager scriptManager = null;
        
        for (Object editor : m_mainFrame.retrieveEditors())
            if (editor instanceof ScriptManagerProvider && ((ScriptManagerProvider) editor).supportsScript(script))
                return ((ScriptManagerProvider) editor).getScriptManager();
        
        return scriptManager;
    }
    
    /**
     * scriptPath is not read; the call only brings up the editor with id AUTOMATION_BETA.
     */
    public void loadScript(String scriptPath) {
        actionShowEditor("AUTOMATION_BETA");
    }
    
    public void loadScript(Scriptset scriptset) {
        loadScript(scriptset, null);
    }
    
    public void loadScript(Scriptset scriptset, LegacyDeviceModel legacyDeviceModel) {
        // The manager is looked up before any editor is switched, so it reflects the editors that
        // exist at entry.
        ScriptManager scriptManager = getScriptManager(scriptset);
        
        // Different location for resource script.
        if(scriptset.getIsTestsuite())
            actionShowEditor("AUTOMATION");
        else if(scriptset.getIsRecordplaybackScript())
            actionShowEditor("RECORD_PLAYBACK");
        else if(scriptset.getScriptMonitor() != null)
            actionShowEditor("MONITORING");
        else if(scriptset.getResourceInstance() != null) {
            // Branch order matters: a testsuite, record/playback or monitor scriptset never
            // reaches this case, even if it also has a resource instance.
            actionShowEditor("RESOURCE_MANAGER");
            
            m_mainFrame.retrieveEditor(ResourceEditor.class).loadScript(scriptset, legacyDeviceModel);
            
            // Clearing the manager skips tree selection below, and the final check on the resource
            // instance keeps the error dialog from showing for this case.
            scriptManager = null;
        }
        else if(m_mainFrame.retrieveEditor(AutomationEditor.class) != null)
            actionShowEditor("AUTOMATION");
        if (scriptManager != null) {
            // If the manager cannot find a wrapper for the scriptset, nothing is selected or
            // loaded and no error is reported.
            ObjectWrapper wrapper = scriptManager.findWrapper(scriptset);
            if (wrapper != null) {
                wrapper.selectInTree();
                // Opens the scriptset's latest script after its tree node has been selected.
                ScriptUtils.loadActiveScript(scriptset.getLatestScript());
            }
        }
        else if (scriptset.getResourceInstance() == null)
            JOptionPane.showMessageDialog(m_mainFrame, "Error opening script: could not find editor panel", Messages.MSG_COMPONENT_SCRIPT_EDITOR_2, JOptionPane.ERROR_MESSAGE, null);
    }
    
    public void setZoom(int zoom) {
        // The zoom is stored in the config first, so the value is kept even when no script model
        // is selected.
        m_mainFrame.getConfig().putInt("Zoom", zoom);
        MetaScriptModel model = ScriptModelTracker.getSelectedMetaScriptModel();
        if (model != null)
            model.getScriptDisplay().setZoom(zoom);
    }
    
    public void updateDeviceModelNavigation() {
        try {
            // getScriptManager rescans the editors on each call, so the check and the repaint each
            // do their own lookup.
            if (getScriptManager() != null)
                getScriptManager().getVDLPackageNavigation().repaint();

            // Any exception from either repaint is swallowed, so a failure in the first block also
            // skips the resource editor.
            if (ClassicScriptingCommons.getInstance().getResourceEditor() != null)
                ClassicScriptingCommons.getInstance().getResourceEditor().getNavigationPanel().repaint();
        } catch (Exception e) {
        }
    }
    
    @Override
    public DCColorModel getSlotColor(int slotIndex) {
        // A negative slot index yields null without consulting the slot properties model.
        return (slotIndex >= 0) ? m_globalSlotPropertiesModel.getSlotDCColorModel(slotIndex) : null;
    }
    
    @Override
    public void netMessageCompleteEvent(NetSession session, NetMessage newMessage) {
        // Open Script Request Handler
        OpenScriptRequest scriptRequest = OpenScriptRequest.factory(newMessage);
        OpenScriptResponse scriptResponse = new OpenScriptResponse();

        // A request for a different user than the logged-in one is ignored and no response is
        // sent.
        if (scriptRequest != null && scriptRequest.getUsername().equals(m_dataAccess.getMuser().getEmail())) {
            boolean success = false;

            // A positive scriptset ID selects lookup by ID; zero or a negative ID takes the path
            // branch.
            if (scriptRequest.getScriptsetID() > 0) {

                final Scriptset script = m_dataAccess.findObject(Scriptset.class, scriptRequest.getScriptsetID());

                Log.error("Script is: " + script);

                if (script != null) {

                    // success is set only here, so a request handled by the path branch always
                    // gets a failure response, even though that branch still shows the dialog and
                    // calls loadScript.
                    success = true;

                    // invokeLater returns at once, so the response below is sent before the user
                    // dismisses the modal dialog; loadScript then waits until the dialog closes.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            m_mainFrame.toFront();
                            
                            JOptionPane.showMessageDialog(m_mainFrame,
                                    Messages.MSG_COMPONENT_OPENING_SCRIPT_ + script.getName() + "].",
                                    Messages.MSG_COMPONENT_SCRIPT_EDITOR_3, JOptionPane.INFORMATION_MESSAGE, null);
                            
                            loadScript(script);
                        }
                    });

                }
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        m_mainFrame.toFront();
                        JOptionPane.showMessageDialog(m_mainFrame,
                                Messages.MSG_COMPONENT_OPENING_SCRIPT_ 
                                        + scriptRequest.getScriptPath()
                                        + "].", Messages.MSG_COMPONENT_SCRIPT_EDITOR_3, JOptionPane.INFORMATION_MESSAGE, null);
                        loadScript(scriptRequest.getScriptPath());
                    }
                });
            }
            
            if (success) {
                scriptResponse.setSuccess(true);
                // The correlation ID of the incoming message ties this response to its request.
                scriptResponse.send(m_dataAccess.getDataNetwork(), newMessage.getCorrelationID());
            } else {
                scriptResponse.setSuccess(false);

                // The failure text names the scriptset ID when one was given, and otherwise the
                // script path.
                if (scriptRequest.getScriptsetID() > 0) {
                    scriptResponse.setFailureMessage(Messages.bind(Messages.MSG_COMPONENT_COULD_NOT_RETRIEVE_SCRIPTSET_0_IN_DC_USER_SESSION, new String[]{Integer.toString(scriptRequest.getScriptsetID())}));
                } else {
                    scriptResponse.setFailureMessage(Messages.bind(Messages.MSG_COMPONENT_COULD_NOT_RETRIEVE_SCRIPTSET_0_IN_DC_USER_SESSION, new String[]{scriptRequest.getScriptPath()}));
                }

                scriptResponse.send(m_dataAccess.getDataNetwork(), newMessage.getCorrelationID());
            }
        }

        // Marked Script Trigger Handler
        MarkedScriptExternalTrigger triggerRequest = MarkedScriptExternalTrigger.factory(newMessage);
        // Marked script triggers use the same user filter as open requests, and an unknown device
        // ID is silently dropped.
        if (triggerRequest != null && triggerRequest.getUsername().equals(m_dataAccess.getMuser().getEmail())) {

            final Device device = m_dataAccess.findObject(Device.class, triggerRequest.getDeviceId());
            if (device != null) {

                final DeviceIF deviceIF = m_mainFrame.getEnsembleManager().getDeviceInterface(device);

                // A confirmation is offered only when the device reports the marked script as
                // available and the device is locked as primary.
                if (deviceIF.checkMarkedScriptAvailable(triggerRequest.getMarker()) && deviceIF.getIsLockedPrimary()) {

                    String scriptType = null;

                    // Marker values map to labels used only in the confirmation text: 1 GPRS, 2
                    // cleanup, 3 download, anything else a generic script.
                    switch (triggerRequest.getMarker()) {
                        case 1:
                            scriptType = "GPRS script";
                            break;
                        case 2:
                            scriptType = "cleanup script";
                            break;
                        case 3:
                            scriptType = "download script";
                            break;
                        default:
                            scriptType = "script";
                            break;
                    }

                    // The anonymous Runnable can capture only a final local, hence this copy of
                    // scriptType.
                    final String finalScriptType = scriptType;

                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            m_mainFrame.toFront();
                            int confirmation = JOptionPane.showConfirmDialog(m_mainFrame,
                                    Messages.bind(Messages.MSG_COMPONENT_WOULD_YOU_LIKE_TO_RUN_THE_0_AGAINST_THE_DEVICE_1,
                                            new String[]{finalScriptType, device.getName()}),
                                    Messages.MSG_COMPONENT_DEVICE_ACCESS_6,
                                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
                            if (confirmation == JOptionPane.OK_OPTION) {
                                // The device access editor is brought up before the marked script
                                // starts, and only after the user chose OK.
                                actionShowEditor("DEVICE_ACCESS");
                                deviceIF.startMarkedScript(triggerRequest.getMarker(), triggerRequest.getScriptArg1());
                            }
                        }
                    });
                } else {
                    // Only marker 3 acts here: scriptArg1 is treated as a URL and opened with
                    // GotoMyApplicationAction, directly on the calling thread rather than through
                    // invokeLater.
                    String url = triggerRequest.getScriptArg1();
                    if (triggerRequest.getMarker() == 3) {
                        GotoMyApplicationAction action = new GotoMyApplicationAction(m_mainFrame, url);
                        m_mainFrame.toFront();
                        action.actionPerformed(null);
                    }
                }

            }
        }
    }

    @Override
    public void deviceLockStatusChanged(DeviceModel device, DeviceLockState lockState) {
        // Lock and hardware changes are the only device events that repaint the navigation panels;
        // the handlers below do nothing.
        updateDeviceModelNavigation();
    }

    @Override
    public void deviceHardwareStatusChanged(DeviceModel device, DeviceHardwareState hardwareState) {
        updateDeviceModelNavigation();
    }
    
    @Override
    public void deviceConnectionStatusChanged(DeviceModel device, DeviceModelManager.DeviceConnectionState connectionState) {
    }
    
    @Override
    public void deviceAdded(DeviceModel device) {
    }
    
    @Override
    public void deviceHidden(DeviceModel device) {
    }
    
    @Override
    public void deviceUpdated(DeviceModel device) {
    }
    
    @Override
    public void deviceLoaded(DeviceModel device) {
    }
    
    @Override
    public void deviceDescriptorLoaded(DeviceModel device) {
    }

    @Override
    public void deviceDataUpdated(DeviceModel device, DeviceDataUpdate deviceDataUpdate) {
    }
    
    // ====================================
    // HELPER METHODS
    // ====================================
    
    private void actionShowEditor(String editorID) {
        // The editor is opened by firing the OpenStudioEditor action with a synthetic event that
        // has this object as its source and id 0.
        new OpenStudioEditor(m_mainFrame, editorID).actionPerformed(new ActionEvent(this, 0, ""));
    }
    
    // ====================================
    // STATIC INIT METHODS
    // ====================================

    public synchronized static void initialize(DataAccess dataAccessManager, MainFrame mainFrame) {
        // Later calls return at once, and their arguments are ignored.
        if (s_instance != null)
            return;
        
        // The instance is assigned before it is registered anywhere, so listeners never receive a
        // null.
        s_instance = new ScriptPanelCommons(dataAccessManager, mainFrame);
        dataAccessManager.getDataNetwork().addMessageListener(s_instance);
        
        DeviceAccessContext.getDefaultContext().getDeviceManager().addDeviceStateListener(s_instance);
        
        ClassicUICommons.getInstance().setSlotColorProvider(s_instance);
        // These popup listeners and menu providers are added once, because the guard above stops
        // any repeat registration.
        ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getDeviceModelPopup().addDeviceActionListener(new ScriptPanelDeviceActionListener());
        ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getDeviceModelPopup().addMenuProvider(new ScriptPanelDeviceModelMenuProvider(mainFrame));
    }

    public static ScriptPanelCommons getInstance() {
        // Using the singleton before initialize is reported with a RuntimeException rather than by
        // returning null.
        if (s_instance == null)
            throw new RuntimeException("Programming error: script panel commons is not initialized");
        return s_instance;
    }

}
