package com.mc.scripting.ui.common.actions;

import com.mc.api.util.Position;
import com.mc.common.resource.Messages;
import com.mc.common.util.ControllerSupportFileMonitoring;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.views.EditorSupportsActiveDevice;
import com.mc.scripting.ui.common.views.EditorSupportsActivePosition;
import com.mc.scripting.ui.common.views.components.EditorTab;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.components.tabs.TabManager;

import java.awt.event.ActionEvent;

/**
 * Opens an instance of a scripting controller
 */
public class OpenInstance extends ScriptingActionBase {

    private static final long serialVersionUID = 1L;

    private final ScriptingController<?> m_controller;
    private final TabManager m_tabManager;
    private DeviceModel m_selectedDevice;
    private Position m_selectedPosition;

    /**
     * Constructor
     * @param controller the controller used to open the instance (cannot be null)
     * @param tabManager the tab manager to add the new tab to (cannot be null)
     * @param context the scripting context (cannot be null)
     */
    public OpenInstance(ScriptingController<?> controller, TabManager tabManager, ScriptingContext context) {
        super(context, Messages.MSG_COMPONENT_OPEN_2, null);
        if (controller == null) {
            throw new IllegalArgumentException("No controller specified");
        }
        if (tabManager == null) {
            throw new IllegalArgumentException("No tab manager specified");
        }
        m_controller = controller;
        m_tabManager = tabManager;
    }

    /**
     * Sets the active device which will be used by the editor (if it supports it)
     * @param selectedDevice the selected device
     */
    public void setSelectedDevice(DeviceModel selectedDevice) {
        m_selectedDevice = selectedDevice;
    }

    /**
     * Sets the active position which will be used by the editor (if it supports it)
     * @param selectedPosition the selected position
     */
    public void setSelectedPosition(Position selectedPosition) {
        m_selectedPosition = selectedPosition;
    }

    public Tab openInstance() {
        Tab newTab = m_controller.open(m_tabManager);
        // Device and position apply only to editor tabs. Other tab types are returned as they are,
        // and monitoring does not start for them.
        if (newTab instanceof EditorTab) {
            handleEditorTabOpen((EditorTab) newTab);
        }
        return newTab;
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        openInstance();
    }

    private void handleEditorTabOpen(EditorTab newTab) {
        // A null device or position leaves the editor's current value untouched.
        if (m_selectedDevice != null && newTab.getEditorPanel() instanceof EditorSupportsActiveDevice) {
            EditorSupportsActiveDevice editorWithDevice = (EditorSupportsActiveDevice) newTab.getEditorPanel();
            editorWithDevice.setActiveDevice(m_selectedDevice);
        }
        if (m_selectedPosition != null && newTab.getEditorPanel() instanceof EditorSupportsActivePosition) {
            EditorSupportsActivePosition editorWithPosition = (EditorSupportsActivePosition) newTab.getEditorPanel();
            editorWithPosition.setActivePosition(m_selectedPosition);
        }
        // Monitoring starts only after the tab has been opened and configured.
        if (m_controller != null && m_controller instanceof ControllerSupportFileMonitoring) {
            ((ControllerSupportFileMonitoring) m_controller).startMonitoring();
        }
    }

}
