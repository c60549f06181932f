// Stand-in for the maker's scheduler API: the devices a schedule runs on (primary devices, each with devices in named slots).
package com.mc.api.scheduler;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ScheduleDeviceAssociation {

    public static final ScheduleDeviceAssociation NO_DEVICE_ASSOCIATION =
            new ScheduleDeviceAssociation(Collections.<Integer, Map<String, Integer>>emptyMap());

    private final Map<Integer, Map<String, Integer>> m_devices;

    /**
     * @param devices  for each primary device (MCD), the MCD of the device in each slot
     */
    public ScheduleDeviceAssociation(Map<Integer, Map<String, Integer>> devices) {
        Map<Integer, Map<String, Integer>> copy = new LinkedHashMap<Integer, Map<String, Integer>>();
        for (Map.Entry<Integer, Map<String, Integer>> entry : devices.entrySet()) {
            Map<String, Integer> slots = entry.getValue() != null ? entry.getValue() : Collections.<String, Integer>emptyMap();
            copy.put(entry.getKey(), Collections.unmodifiableMap(new LinkedHashMap<String, Integer>(slots)));
        }
        m_devices = Collections.unmodifiableMap(copy);
    }

    public Collection<Integer> getPrimaryDeviceMCDs() {
        return m_devices.keySet();
    }

    /** The slot assignment of a primary device; empty when it has none. */
    public Map<String, Integer> getSecondaryDeviceSlotAssignment(Integer primaryDeviceMCD) {
        Map<String, Integer> slots = m_devices.get(primaryDeviceMCD);
        return slots != null ? slots : Collections.<String, Integer>emptyMap();
    }
}
