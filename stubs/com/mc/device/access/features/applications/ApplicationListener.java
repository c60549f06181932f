// Stand-in for the application list listener of the device access library.
package com.mc.device.access.features.applications;

import com.mc.common.device_bridge.BridgeErrorMessage;
import com.mc.netobjects.ApplicationDescriptor;

import java.util.Collection;

public interface ApplicationListener {

    void applicationsLoaded(Collection<ApplicationDescriptor> applications);

    void applicationsCantBeLoaded(BridgeErrorMessage errorMessage);

    void applicationAdded(ApplicationDescriptor application);

    void applicationRemoved(ApplicationDescriptor application);
}
