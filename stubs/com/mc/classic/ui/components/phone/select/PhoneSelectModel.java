// Stand-in for the maker's classic UI library: model of the devices selected for a view.
package com.mc.classic.ui.components.phone.select;

import com.mc.classic.ui.deviceaccess.devicemodel.tracking.DeviceTracker;
import com.mc.studio.MainFrame;

public class PhoneSelectModel implements IPhoneSelectModel {
    private final MainFrame m_mainFrame;
    private final DeviceTracker m_deviceTracker;
    private final String m_deviceTag;

    /** ownsModels: the tracker cleans up the device models it drops. */
    public PhoneSelectModel(MainFrame mainFrame, boolean ownsModels, String tag) {
        m_mainFrame = mainFrame;
        m_deviceTracker = new DeviceTracker(mainFrame, ownsModels);
        m_deviceTag = tag;
    }

    public String getDeviceTag() {
        return m_deviceTag;
    }

    public DeviceTracker getDeviceTracker() {
        return m_deviceTracker;
    }

    public MainFrame getMainFrame() {
        return m_mainFrame;
    }
}
