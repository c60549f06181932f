// Stand-in for the device server's usage time manager: finds the user's usage records of the data store (no time is counted).
package com.mc.device.access;

import com.mc.obmodel.CustomerUsage;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.MuserUsage;

public class TimeManager {

    private final DeviceAccessContext m_context;

    public TimeManager(DeviceAccessContext context) {
        m_context = context;
    }

    /** The user usage kept under the customer usage, or null when there is none. */
    public MuserUsage getUserUsageObject(CustomerUsage customerUsage) {
        if (customerUsage == null || m_context.getMainFrame() == null) {
            return null;
        }
        for (DataObject object : m_context.getDataAccess().getTrackingObjects(MuserUsage.class)) {
            if (customerUsage.equals(object.getParentCollection()) || customerUsage.equals(object.getPrimaryObject())) {
                return (MuserUsage) object;
            }
        }
        return null;
    }
}
