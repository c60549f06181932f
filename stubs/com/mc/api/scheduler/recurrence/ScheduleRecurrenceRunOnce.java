// Stand-in for the maker's scheduler API: runs once at a given time.
package com.mc.api.scheduler.recurrence;

import com.mc.common.DataNode;

import java.util.Date;

public class ScheduleRecurrenceRunOnce extends ScheduleRecurrence {

    private final Date m_runTime;

    public ScheduleRecurrenceRunOnce(Date runTime) {
        m_runTime = runTime;
    }

    public Date getRunTime() {
        return m_runTime;
    }

    @Override
    public ScheduleRecurrenceType getType() {
        return ScheduleRecurrenceType.ONCE;
    }

    @Override
    public Date getNextRunTime(Date after) {
        return m_runTime != null && m_runTime.after(after) ? m_runTime : null;
    }

    @Override
    protected void write(DataNode node) {
        writeDate(node, "runTime", m_runTime);
    }
}
