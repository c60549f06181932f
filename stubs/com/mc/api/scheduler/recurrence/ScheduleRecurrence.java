// Stand-in for the maker's scheduler API: when a schedule runs; each kind computes its next run time.
package com.mc.api.scheduler.recurrence;

import com.mc.common.DataNode;

import java.util.Date;

public abstract class ScheduleRecurrence {

    public abstract ScheduleRecurrenceType getType();

    /** The first run strictly after the given time, or null when there is none (or runs are triggered). */
    public abstract Date getNextRunTime(Date after);

    /** The recurrence as a "recurrence" node (type and settings). */
    public DataNode toDataNode() {
        DataNode node = new DataNode("recurrence", getType().toString());
        write(node);
        return node;
    }

    protected abstract void write(DataNode node);

    /** Reads a recurrence written by toDataNode. */
    public static ScheduleRecurrence fromDataNode(DataNode node) {
        switch (ScheduleRecurrenceType.valueOf(node.getName())) {
            case ONCE:
                return new ScheduleRecurrenceRunOnce(readDate(node, "runTime"));
            case DAILY:
                return new ScheduleRecurrenceRunDaily(readDate(node, "startTime"), readDays(node));
            case TRIGGERED:
                return new ScheduleRecurrenceRunTriggered();
            default:
                return new ScheduleRecurrenceRunContinuousFiltered(readDate(node, "startTime"), readDate(node, "endTime"),
                        Long.parseLong(node.getString("interval")), readDays(node), node.getInt("timeZoneID"),
                        readDate(node, "dayStartTime"), readDate(node, "dayEndTime"));
        }
    }

    protected static void writeDate(DataNode node, String key, Date date) {
        node.putString(key, date == null ? "" : Long.toString(date.getTime()));
    }

    protected static Date readDate(DataNode node, String key) {
        String value = node.getString(key);
        return value == null || value.length() == 0 ? null : new Date(Long.parseLong(value));
    }

    protected static void writeDays(DataNode node, boolean[] days) {
        StringBuilder text = new StringBuilder();
        for (boolean day : days) {
            text.append(day ? '1' : '0');
        }
        node.putString("days", text.toString());
    }

    protected static boolean[] readDays(DataNode node) {
        String text = node.getString("days");
        boolean[] days = new boolean[7];
        for (int i = 0; text != null && i < text.length() && i < 7; i++) {
            days[i] = text.charAt(i) == '1';
        }
        return days;
    }
}
