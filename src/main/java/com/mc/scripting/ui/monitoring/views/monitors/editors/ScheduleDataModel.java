/*
 * Mutable holder of the schedule fields that an editor reads and writes through plain getters and
 * setters. Only the week-day array is copied in and out, so callers cannot change the model
 * through an array reference they hold.
 */
package com.mc.scripting.ui.monitoring.views.monitors.editors;

import com.mc.api.scheduler.recurrence.ScheduleRecurrenceRunContinuousFiltered;

import java.util.Date;

/**
 * The schedule a monitor editor edits, in the terms of a filtered continuous recurrence: start and
 * end, interval (ms), week days (index 0 is Sunday), time zone and the daily start and end times.
 */
public class ScheduleDataModel {

    /** Start time meaning "start at once". */
    public static final Date START_NOW = ScheduleRecurrenceRunContinuousFiltered.START_NOW;

    private Date m_startTime;
    private Date m_endTime;
    private long m_interval;
    private boolean[] m_daysOfWeek;
    private int m_timeZoneID;
    private Date m_dayStartTime;
    private Date m_dayEndTime;

    public ScheduleDataModel(Date startTime, Date endTime, long interval, boolean[] daysOfWeek, int timeZoneID,
            Date dayStartTime, Date dayEndTime) {
        // Dates are stored as given, not copied, so a caller that later changes a Date it passed
        // in also changes the model.
        m_startTime = startTime;
        m_endTime = endTime;
        m_interval = interval;
        // A null array becomes seven false entries, meaning no day is chosen; an array that is
        // given is copied at whatever length it has.
        m_daysOfWeek = daysOfWeek != null ? daysOfWeek.clone() : new boolean[7];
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

    public void setInterval(long interval) {
        m_interval = interval;
    }

    public boolean[] getDaysOfWeek() {
        // This returns a copy, so changes to it reach the model only through setDaysOfWeek.
        return m_daysOfWeek.clone();
    }

    public void setDaysOfWeek(boolean[] daysOfWeek) {
        // Unlike the constructor, this needs a non-null array, because calling clone on null
        // throws NullPointerException.
        m_daysOfWeek = daysOfWeek.clone();
    }

    public int getTimeZoneID() {
        return m_timeZoneID;
    }

    public void setTimeZoneID(int timeZoneID) {
        m_timeZoneID = timeZoneID;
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
}
