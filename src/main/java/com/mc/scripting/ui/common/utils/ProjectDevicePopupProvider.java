/*
 * Builds a device's context popup for one project. The device's package ID is resolved in that
 * project's context, the device controller builds a menu for that ID, and the menu is then
 * converted to a popup.
 */
package com.mc.scripting.ui.common.utils;

import com.mc.device.access.DevicePopupProvider;
import com.mc.device.access.controllers.DeviceController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.ui.framework.utils.ContextMenuUtils;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Provides customized device context menu,
 * which is customized with the project specifics of the device.
 */
public class ProjectDevicePopupProvider implements DevicePopupProvider {

    private final ProjectModel m_project;

    /**
     * A null project is rejected here, so getPopupMenu never has to check it.
     */
    public ProjectDevicePopupProvider(ProjectModel project) {
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }
        this.m_project = project;
    }

    /** {@inheritDoc} */
    @Override
    public JPopupMenu getPopupMenu(final DeviceController device) {

        // Gives -1 when the project has no devices, and that value is passed on to
        // buildContextMenu unchanged.
        final int packageID = ProjectDeviceUtils.findPackageID(device.getModel(), m_project);

        JMenu deviceMenu = device.buildContextMenu(packageID);
        return ContextMenuUtils.toPopupMenu(deviceMenu);
    }
}
