// Stand-in for the maker's scheduler API: writes a schedule descriptor (<name>.xml: target, devices, recurrences, limits).
package com.mc.api.scheduler.codegen;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.GeneratorBase;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.scheduler.ScheduleDeviceAssociation;
import com.mc.api.scheduler.ScheduleExcludedItem;
import com.mc.api.scheduler.ScheduleTime;
import com.mc.api.scheduler.recurrence.ScheduleRecurrence;
import com.mc.common.DataNode;

import java.util.Collection;
import java.util.Map;

public class ScheduleGenerator extends GeneratorBase {

    private final String m_location;
    private final int m_obTestScheduleID;
    private final long m_maximumRunTime;
    private final long m_deviceLockTimeout;
    private final String m_targetScript;
    private final ScheduleDeviceAssociation m_devices;
    private final ScheduleTime m_scheduleTime;
    private final String m_description;
    private final Collection<?> m_excludedItems;
    private final boolean m_monitorSchedule;
    private final int m_monitorType;
    private final String m_alertEmail;

    /**
     * @param maximumRunTime     longest run in milliseconds
     * @param deviceLockTimeout  longest wait for a device in milliseconds
     * @param excludedItems      the ScheduleExcludedItems of the schedule (other elements are ignored)
     */
    public ScheduleGenerator(AFSDirectory folder, String name, String location, int obTestScheduleID, long maximumRunTime,
            long deviceLockTimeout, String targetScript, ScheduleDeviceAssociation devices, ScheduleTime scheduleTime,
            String description, Collection<?> excludedItems, boolean monitorSchedule, int monitorType, String alertEmail) {
        super(folder, null, name + ".xml");
        m_location = location;
        m_obTestScheduleID = obTestScheduleID;
        m_maximumRunTime = maximumRunTime;
        m_deviceLockTimeout = deviceLockTimeout;
        m_targetScript = targetScript;
        m_devices = devices;
        m_scheduleTime = scheduleTime;
        m_description = description;
        m_excludedItems = excludedItems;
        m_monitorSchedule = monitorSchedule;
        m_monitorType = monitorType;
        m_alertEmail = alertEmail;
    }

    @Override
    public String generate() throws GeneratorException {
        DataNode root = new DataNode("root");
        DataNode schedule = root.newChild("schedule", null);
        schedule.putInt("obID", m_obTestScheduleID);
        schedule.putString("location", m_location);
        schedule.putString("description", m_description);
        schedule.putString("target", m_targetScript);
        schedule.putString("maximumRunTime", Long.toString(m_maximumRunTime));
        schedule.putString("deviceLockTimeout", Long.toString(m_deviceLockTimeout));
        schedule.putBool("monitor", m_monitorSchedule);
        schedule.putInt("monitorType", m_monitorType);
        schedule.putString("alertEmail", m_alertEmail);
        DataNode devices = schedule.newChild("devices", null);
        for (Integer mcd : m_devices.getPrimaryDeviceMCDs()) {
            DataNode device = devices.newChild("device", null);
            device.putInt("mcd", mcd);
            for (Map.Entry<String, Integer> slot : m_devices.getSecondaryDeviceSlotAssignment(mcd).entrySet()) {
                DataNode slotNode = device.newChild("slot", null);
                slotNode.putString("name", slot.getKey());
                slotNode.putInt("mcd", slot.getValue());
            }
        }
        DataNode time = schedule.newChild("time", null);
        time.putString("active", String.valueOf(m_scheduleTime.getActiveRecurrenceType()));
        for (ScheduleRecurrence recurrence : m_scheduleTime.getRecurrences()) {
            time.addChild(recurrence.toDataNode());
        }
        DataNode excluded = schedule.newChild("excluded", null);
        for (Object item : m_excludedItems) {
            if (item instanceof ScheduleExcludedItem) {
                DataNode itemNode = excluded.newChild("item", null);
                itemNode.putString("script", ((ScheduleExcludedItem) item).getScript());
                itemNode.putInt("mcd", ((ScheduleExcludedItem) item).getMcd());
            }
        }
        return root.toXML();
    }
}
