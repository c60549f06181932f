/*
 * Supplies the devices-by-project panel as an editor by casting the opaque panel context to a
 * DeviceAccessContext, so any other context type fails with a ClassCastException.
 */
package com.mc.scripting.ui.common.features.project_device_panel;

import com.mc.device.access.DeviceAccessContext;
import com.mc.studio.features.manager.PanelProvider;

import javax.swing.JPanel;

public class DeviceByProjectPanelProvider implements PanelProvider
{
    @Override
    public JPanel createEditor(Object panelContext) {
        return new DevicesByProjectPanel((DeviceAccessContext)panelContext);
    }
}
