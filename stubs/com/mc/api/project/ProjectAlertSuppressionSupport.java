// Stand-in for the maker's project API: when a project's monitor alerts are held back (a daily time window, every
// few weeks, between a start date and an optional end date, in a time zone), kept in the project descriptor.
package com.mc.api.project;

import com.mc.common.DataNode;

import java.util.Date;

public class ProjectAlertSuppressionSupport {

    public static final String DATE_FORMAT = "MM/dd/yyyy";

    private boolean m_enabled = false;
    private String  m_startTime = "00:00";
    private String  m_endTime = "00:00";
    private String  m_timeZone = "";
    private int     m_recurrenceWeeks = 1;
    private String  m_startDate = "";
    private String  m_endDate = "";

    /** Reads the settings written by toDataNode. */
    public static ProjectAlertSuppressionSupport fromDataNode(DataNode node) {
        ProjectAlertSuppressionSupport support = new ProjectAlertSuppressionSupport();
        support.m_enabled = Boolean.parseBoolean(node.getString("enabled"));
        support.m_startTime = node.getString("start_time");
        support.m_endTime = node.getString("end_time");
        support.m_timeZone = node.getString("time_zone");
        support.m_recurrenceWeeks = node.getInt("recurrence_weeks");
        support.m_startDate = node.getString("start_date");
        support.m_endDate = node.getString("end_date");
        return support;
    }

    public DataNode toDataNode() {
        DataNode node = new DataNode("alert_suppression");
        node.putString("enabled", Boolean.toString(m_enabled));
        node.putString("start_time", m_startTime);
        node.putString("end_time", m_endTime);
        node.putString("time_zone", m_timeZone);
        node.putInt("recurrence_weeks", m_recurrenceWeeks);
        node.putString("start_date", m_startDate);
        node.putString("end_date", m_endDate);
        return node;
    }

    public boolean getAlertSuppressionEnabled() {
        return m_enabled;
    }

    public void setAlertEnabled(boolean enabled) {
        m_enabled = enabled;
    }

    public String getAlertStartTime() {
        return m_startTime;
    }

    public void setAlertStartTime(String time) {
        m_startTime = time;
    }

    public String getAlertEndTime() {
        return m_endTime;
    }

    public void setAlertEndTime(String time) {
        m_endTime = time;
    }

    public String getAlertTimeZone() {
        return m_timeZone;
    }

    public void setAlertTimeZone(String timeZone) {
        m_timeZone = timeZone;
    }

    public int getAlertRecurrenceWeeks() {
        return m_recurrenceWeeks;
    }

    public void setAlertRecurrenceWeeks(int weeks) {
        m_recurrenceWeeks = weeks;
    }

    public void setAlertStartDate(Date date) {
        m_startDate = date != null ? Long.toString(date.getTime()) : "";
    }

    /** @throws NumberFormatException when no start date is kept */
    public Date getAlertConvertedStartDate() {
        return new Date(Long.parseLong(m_startDate));
    }

    public void setAlertEndDate(Date date) {
        m_endDate = date != null ? Long.toString(date.getTime()) : "";
    }

    /** @throws NumberFormatException when no end date is kept */
    public Date getAlertConvertedEndDate() {
        return new Date(Long.parseLong(m_endDate));
    }

    public void setNoEndDate() {
        m_endDate = "";
    }

    public boolean isNoEndDateSet() {
        return m_endDate == null || m_endDate.length() == 0;
    }
}
