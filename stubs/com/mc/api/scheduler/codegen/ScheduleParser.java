// Stand-in for the maker's scheduler API: reads a schedule descriptor written by ScheduleGenerator.
package com.mc.api.scheduler.codegen;

import com.mc.api.scheduler.ScheduleDeviceAssociation;
import com.mc.api.scheduler.ScheduleExcludedItem;
import com.mc.api.scheduler.ScheduleTime;
import com.mc.api.scheduler.recurrence.ScheduleRecurrence;
import com.mc.api.scheduler.recurrence.ScheduleRecurrenceType;
import com.mc.common.DataNode;
import com.mc.common.ParserException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScheduleParser {

    private DataNode m_schedule = new DataNode("schedule");
    private ScheduleDeviceAssociation m_devices = ScheduleDeviceAssociation.NO_DEVICE_ASSOCIATION;
    private ScheduleTime m_scheduleTime;
    private final List<ScheduleExcludedItem> m_excludedItems = new ArrayList<ScheduleExcludedItem>();

    public void parse(String xml) throws ParserException {
        DataNode[] schedules = DataNode.fromXML(xml).findChildren("schedule");
        if (schedules.length == 0) {
            throw new ParserException("No schedule in descriptor");
        }
        m_schedule = schedules[0];
        Map<Integer, Map<String, Integer>> devices = new LinkedHashMap<Integer, Map<String, Integer>>();
        for (DataNode devicesNode : m_schedule.findChildren("devices")) {
            for (DataNode device : devicesNode.findChildren("device")) {
                Map<String, Integer> slots = new LinkedHashMap<String, Integer>();
                for (DataNode slot : device.findChildren("slot")) {
                    slots.put(slot.getString("name"), slot.getInt("mcd"));
                }
                devices.put(device.getInt("mcd"), slots);
            }
        }
        m_devices = devices.isEmpty() ? ScheduleDeviceAssociation.NO_DEVICE_ASSOCIATION : new ScheduleDeviceAssociation(devices);
        m_scheduleTime = null;
        for (DataNode time : m_schedule.findChildren("time")) {
            List<ScheduleRecurrence> recurrences = new ArrayList<ScheduleRecurrence>();
            for (DataNode recurrence : time.findChildren("recurrence")) {
                try {
                    recurrences.add(ScheduleRecurrence.fromDataNode(recurrence));
                } catch (RuntimeException e) {
                    throw new ParserException("Invalid recurrence " + recurrence.getName() + ": " + e.getMessage(), e);
                }
            }
            String active = time.getString("active");
            m_scheduleTime = new ScheduleTime(active == null || active.equals("null") ? null : ScheduleRecurrenceType.valueOf(active), recurrences);
        }
        m_excludedItems.clear();
        for (DataNode excluded : m_schedule.findChildren("excluded")) {
            for (DataNode item : excluded.findChildren("item")) {
                m_excludedItems.add(new ScheduleExcludedItem(item.getString("script"), item.getInt("mcd")));
            }
        }
    }

    public int getObTestScheduleID() {
        return m_schedule.getInt("obID");
    }

    public String getLocation() {
        return m_schedule.getString("location");
    }

    public String getDescription() {
        return m_schedule.getString("description");
    }

    public String getTargetScript() {
        return m_schedule.getString("target");
    }

    public long getMaximumRunTime() {
        return parseLong(m_schedule.getString("maximumRunTime"));
    }

    public long getDeviceLockTimeout() {
        return parseLong(m_schedule.getString("deviceLockTimeout"));
    }

    public boolean isMonitorSchedule() {
        return m_schedule.getBool("monitor");
    }

    public int getMonitorType() {
        return m_schedule.getInt("monitorType");
    }

    public String getAlertEMail() {
        return m_schedule.getString("alertEmail");
    }

    public ScheduleDeviceAssociation getScheduleDevices() {
        return m_devices;
    }

    public ScheduleTime getScheduleTime() {
        return m_scheduleTime;
    }

    public Collection<ScheduleExcludedItem> getExcludedItems() {
        return new ArrayList<ScheduleExcludedItem>(m_excludedItems);
    }

    private static long parseLong(String value) {
        return value == null || value.length() == 0 ? 0L : Long.parseLong(value.trim());
    }
}
