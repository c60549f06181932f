// Stand-in for the maker's classic UI library: model of the devices selected for a view.
package com.mc.classic.ui.components.phone.select;

import com.mc.classic.ui.deviceaccess.devicemodel.tracking.DeviceTracker;

public interface IPhoneSelectModel {

    /** The tracker of the devices the view follows. */
    DeviceTracker getDeviceTracker();

    /** The name under which the view's device models keep their screen panels; null when it has none. */
    default String getDeviceTag() {
        return null;
    }
}
