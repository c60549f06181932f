// Stand-in for the maker's scheduler API: runs at the time of day of its start time, on the chosen week days, from its start time on.
package com.mc.api.scheduler.recurrence;

import com.mc.common.DataNode;

import java.util.Calendar;
import java.util.Date;

public class ScheduleRecurrenceRunDaily extends ScheduleRecurrence {

    private final Date m_startTime;
    private final boolean[] m_daysOfWeek;

    /**
     * @param daysOfWeek  seven flags, Sunday first
     */
    public ScheduleRecurrenceRunDaily(Date startTime, boolean[] daysOfWeek) {
        m_startTime = startTime;
        m_daysOfWeek = daysOfWeek.clone();
    }

    public Date getStartTime() {
        return m_startTime;
    }

    public boolean[] getDaysOfWeek() {
        return m_daysOfWeek.clone();
    }

    @Override
    public ScheduleRecurrenceType getType() {
        return ScheduleRecurrenceType.DAILY;
    }

    @Override
    public Date getNextRunTime(Date after) {
        if (m_startTime == null) {
            return null;
        }
        Calendar start = Calendar.getInstance();
        start.setTime(m_startTime);
        Calendar candidate = Calendar.getInstance();
        candidate.setTime(after.before(m_startTime) ? m_startTime : after);
        candidate.set(Calendar.HOUR_OF_DAY, start.get(Calendar.HOUR_OF_DAY));
        candidate.set(Calendar.MINUTE, start.get(Calendar.MINUTE));
        candidate.set(Calendar.SECOND, start.get(Calendar.SECOND));
        candidate.set(Calendar.MILLISECOND, start.get(Calendar.MILLISECOND));
        for (int day = 0; day < 8; day++) {
            if (candidate.getTime().after(after) && !candidate.getTime().before(m_startTime)
                    && m_daysOfWeek[candidate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY]) {
                return candidate.getTime();
            }
            candidate.add(Calendar.DAY_OF_MONTH, 1);
        }
        return null;
    }

    @Override
    protected void write(DataNode node) {
        writeDate(node, "startTime", m_startTime);
        writeDays(node, m_daysOfWeek);
    }
}
