package com.mc.scripting.ui.common.utils;

import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device.DeviceProviderPanel;
import com.mc.scripting.ui.common.models.project.ProjectModel;

/**
 * Resolves device effective package ids based on a target project.
 * <p>
 *     Device's original pkg. id is resolved based on project associations,
 *     which means project's customer might define a custom device association
 *     for the device.
 * </p>
 */
public class ProjectDevicePackageResolver implements DeviceProviderPanel.DevicePackageResolver {

    private final ProjectModel m_project;

    /**
     * The project is required because every lookup resolves package ids through it.
     */
    public ProjectDevicePackageResolver(ProjectModel project) {
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }
        this.m_project = project;
    }

    /** {@inheritDoc} */
    @Override
    public int resolvePackageID(DeviceModel deviceModel) {
        // Returns -1 when the project has no devices.
        return ProjectDeviceUtils.findPackageID(deviceModel, m_project);
    }
}
