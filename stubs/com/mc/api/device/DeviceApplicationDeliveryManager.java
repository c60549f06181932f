// Stand-in for the device server's application delivery: what a virtual device can be sent.
package com.mc.api.device;

import com.mc.common.ensemble.DeviceIF;
import com.mc.netobjects.ApplicationDescriptor;

import java.io.File;
import java.util.Collection;

public class DeviceApplicationDeliveryManager {

    /** A virtual device takes an application over its data cable when the application has files. */
    public boolean canUploadApplication(ApplicationDescriptor application, DeviceIF device, Collection<File> files) {
        return application != null && device != null && files != null && !files.isEmpty();
    }

    /** An application goes by SMS to a device with a SIM card. */
    public boolean canSMSApplication(ApplicationDescriptor application, DeviceIF device) {
        return application != null && device != null && device.isLocalSimPresent();
    }
}
