// Stand-in for the maker's scheduler API: runs only when triggered, never by the clock.
package com.mc.api.scheduler.recurrence;

import com.mc.common.DataNode;

import java.util.Date;

public class ScheduleRecurrenceRunTriggered extends ScheduleRecurrence {

    @Override
    public ScheduleRecurrenceType getType() {
        return ScheduleRecurrenceType.TRIGGERED;
    }

    @Override
    public Date getNextRunTime(Date after) {
        return null;
    }

    @Override
    protected void write(DataNode node) {
        // a triggered schedule has no settings
    }
}
