package com.mc.scripting.ui.common.utils;

import com.mc.common.util.CustomerPackageUtils;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.util.Map;

/**
 * Shortcut utilities in order to deal with deriving specific information
 * from devices in certain ScriptEngine/Project context.
 */
public class ProjectDeviceUtils {

    /**
     * Resolve effective package id for the specified device,
     * based on target project.
     * <p>
     *     Device's package id will be derived from the project associations,
     *     or else from the customer package of the device.
     * </p>
     * @param device    Device model to resolve PackageID for, must not be {@code null}
     * @param project   Target project to resolve PackageID for, must not be {@code null}
     * @return Effective Package ID for the specified device, in the context of target project,
     *         or -1 if the project has no devices.
     */
    public static int findPackageID(DeviceModel device, ProjectModel project) {
        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }

        final Map<Integer, Integer> allDevices = project.getDevices();
        final int mcd = device.getMCD();

        // An empty or missing device map returns -1 even when the device has a customer package.
        if (allDevices == null || allDevices.isEmpty()) {
            return -1;
        } else if (allDevices.containsKey(mcd) && allDevices.get(mcd) > 0) {
            return allDevices.get(mcd);
        } else {
            // Fallback when the device is not mapped or is mapped to a non-positive id.
            return CustomerPackageUtils.findCustomerPackageID(
                    project.getContext().getDataAccess(), mcd);
        }
    }
}
