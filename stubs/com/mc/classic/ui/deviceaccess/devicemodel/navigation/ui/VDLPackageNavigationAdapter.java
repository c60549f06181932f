// Stand-in for the classic device package navigation of the script editors: the navigation of the default device access context's main frame.
package com.mc.classic.ui.deviceaccess.devicemodel.navigation.ui;

import com.mc.device.access.DeviceAccessContext;

public class VDLPackageNavigationAdapter extends VDLPackageNavigation {

    public VDLPackageNavigationAdapter() {
        super(DeviceAccessContext.getDefaultContext().getMainFrame());
        setCustomerCombo(null);
    }
}
