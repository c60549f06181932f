// Stand-in for the maker's scheduler API: runs every interval between a start and an end time, on chosen week days, inside a daily time window.
package com.mc.api.scheduler.recurrence;

import com.mc.common.DataNode;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ScheduleRecurrenceRunContinuousFiltered extends ScheduleRecurrence {

    /** Start marker: start as soon as the schedule is enabled. */
    public static final Date START_NOW = new Date(Long.MIN_VALUE);
    /** End marker: never end. */
    public static final Date NO_END_DATE = new Date(Long.MAX_VALUE);
    /** Daily window bounds, as times of day on the first day of the epoch. */
    public static final Date MIDNIGHT = new Date(0L);
    public static final Date ELEVEN_FIFTY_NINE = new Date(TimeUnit.MINUTES.toMillis(23 * 60 + 59));

    private Date m_startTime;
    private Date m_endTime;
    private long m_interval;
    private boolean[] m_daysOfWeek;
    private final int m_timeZoneID;
    private Date m_dayStartTime;
    private Date m_dayEndTime;

    /** Runs all day long. */
    public ScheduleRecurrenceRunContinuousFiltered(Date startTime, Date endTime, long interval, boolean[] daysOfWeek, int timeZoneID) {
        this(startTime, endTime, interval, daysOfWeek, timeZoneID, MIDNIGHT, ELEVEN_FIFTY_NINE);
    }

    /**
     * @param interval      time between runs in milliseconds (0: one run right after the other)
     * @param daysOfWeek    seven flags, Sunday first
     * @param timeZoneID    index of the time zone the times were entered in
     * @param dayStartTime  daily window start (only its time of day counts)
     * @param dayEndTime    daily window end (only its time of day counts)
     */
    public ScheduleRecurrenceRunContinuousFiltered(Date startTime, Date endTime, long interval, boolean[] daysOfWeek,
            int timeZoneID, Date dayStartTime, Date dayEndTime) {
        m_startTime = startTime;
        m_endTime = endTime;
        m_interval = interval;
        m_daysOfWeek = daysOfWeek.clone();
        m_timeZoneID = timeZoneID;
        m_dayStartTime = dayStartTime;
        m_dayEndTime = dayEndTime;
    }

    public Date getStartTime() {
        return m_startTime;
    }

    public void setStartTime(Date startTime) {
        m_startTime = startTime;
    }

    public Date getEndTime() {
        return m_endTime;
    }

    public void setEndTime(Date endTime) {
        m_endTime = endTime;
    }

    public long getInterval() {
        return m_interval;
    }

    public boolean[] getDaysOfWeek() {
        return m_daysOfWeek.clone();
    }

    public void setDaysOfWeek(boolean[] daysOfWeek) {
        m_daysOfWeek = daysOfWeek.clone();
    }

    public int getTimeZoneID() {
        return m_timeZoneID;
    }

    public Date getDayStartTime() {
        return m_dayStartTime;
    }

    public void setDayStartTime(Date dayStartTime) {
        m_dayStartTime = dayStartTime;
    }

    public Date getDayEndTime() {
        return m_dayEndTime;
    }

    public void setDayEndTime(Date dayEndTime) {
        m_dayEndTime = dayEndTime;
    }

    /** Whether the daily window covers the whole day (00:00 to 23:59). */
    public static boolean isAllHoursSet(Date dayStartTime, Date dayEndTime) {
        return minuteOfDay(dayStartTime) == 0 && minuteOfDay(dayEndTime) == 23 * 60 + 59;
    }

    private static int minuteOfDay(Date time) {
        if (time.equals(MIDNIGHT)) {
            return 0;
        }
        if (time.equals(ELEVEN_FIFTY_NINE)) {
            return 23 * 60 + 59;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    @Override
    public ScheduleRecurrenceType getType() {
        return ScheduleRecurrenceType.CONTINUOUS_FILTERED;
    }

    /**
     * The next run: the next step of the interval from the start time that falls on a chosen day,
     * inside the daily window and before the end time.
     */
    @Override
    public Date getNextRunTime(Date after) {
        long start = m_startTime == null || m_startTime.equals(START_NOW) ? after.getTime() + 1 : m_startTime.getTime();
        long end = m_endTime == null ? Long.MAX_VALUE : m_endTime.getTime();
        long step = Math.max(m_interval, TimeUnit.MINUTES.toMillis(1));
        long candidate = start > after.getTime() ? start : start + ((after.getTime() - start) / step + 1) * step;
        int windowStart = minuteOfDay(m_dayStartTime);
        int windowEnd = minuteOfDay(m_dayEndTime);
        Calendar calendar = Calendar.getInstance();
        for (int tries = 0; tries < 100000 && candidate <= end; tries++) {
            calendar.setTimeInMillis(candidate);
            int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            boolean day = m_daysOfWeek[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
            if (day && minute >= windowStart && minute <= windowEnd) {
                return new Date(candidate);
            }
            candidate += step;
        }
        return null;
    }

    @Override
    protected void write(DataNode node) {
        writeDate(node, "startTime", m_startTime);
        writeDate(node, "endTime", m_endTime);
        node.putString("interval", Long.toString(m_interval));
        writeDays(node, m_daysOfWeek);
        node.putInt("timeZoneID", m_timeZoneID);
        writeDate(node, "dayStartTime", m_dayStartTime);
        writeDate(node, "dayEndTime", m_dayEndTime);
    }
}
