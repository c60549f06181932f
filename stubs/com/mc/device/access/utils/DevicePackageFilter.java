// Stand-in for the device access library's package filter: devices of one package.
package com.mc.device.access.utils;

import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.PackageInstance;

public class DevicePackageFilter implements DeviceFilter {

    /** Packages of this category are shown to support and privileged users only. */
    private static final int s_RESTRICTED_CATEGORY = 1;

    private final PackageInstance m_package;

    public DevicePackageFilter(PackageInstance aPackage) {
        m_package = aPackage;
    }

    @Override
    public boolean isIncluded(DeviceModel device) {
        return device.getDevicePackages().contains(m_package.getID());
    }

    public static boolean isRestrictedPackage(PackageInstance aPackage) {
        return aPackage.getPackageInstanceCategory() == s_RESTRICTED_CATEGORY
                && !(StaticCustomerModel.isRoleSupportUser() || StaticCustomerModel.isMCPrivilegedUser());
    }
}
