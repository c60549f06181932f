// Stand-in for the maker's common library: the customer packages a device belongs to.
package com.mc.common.util;

import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.PackageInstanceDevice;

public class CustomerPackageUtils {

    /** The package instance id of the device at the jumper position (mcd), or -1 when it is in no package. */
    public static int findCustomerPackageID(DataAccess dataAccess, int mcd) {
        for (Device device : dataAccess.getTrackingObjects(Device.class)) {
            if (device.getJumperPosition() == mcd) {
                PackageInstanceDevice[] packages = device.getPackageInstanceDevices();
                if (packages != null && packages.length > 0) {
                    return packages[0].getPackageInstanceID();
                }
            }
        }
        return -1;
    }
}
