// Stand-in for the device server's video quality settings of a virtual device.
package com.mc.common.ensemble;

public class DeviceVideoQualityManager {

    private boolean m_imageReductionEnabled = true;

    public synchronized boolean isImageReductionEnabled() {
        return m_imageReductionEnabled;
    }

    public synchronized void setImageReductionEnabled(boolean enabled) {
        m_imageReductionEnabled = enabled;
    }
}
