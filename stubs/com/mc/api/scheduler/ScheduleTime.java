// Stand-in for the maker's scheduler API: the recurrences of a schedule and which kind is active.
package com.mc.api.scheduler;

import com.mc.api.scheduler.recurrence.ScheduleRecurrence;
import com.mc.api.scheduler.recurrence.ScheduleRecurrenceType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public class ScheduleTime {

    private final ScheduleRecurrenceType m_activeRecurrenceType;
    private final Collection<ScheduleRecurrence> m_recurrences;

    public ScheduleTime(ScheduleRecurrenceType activeRecurrenceType, Collection<ScheduleRecurrence> recurrences) {
        m_activeRecurrenceType = activeRecurrenceType;
        m_recurrences = Collections.unmodifiableList(new ArrayList<ScheduleRecurrence>(recurrences));
    }

    public ScheduleRecurrenceType getActiveRecurrenceType() {
        return m_activeRecurrenceType;
    }

    public Collection<ScheduleRecurrence> getRecurrences() {
        return m_recurrences;
    }

    /** The recurrence of the active kind, or null when there is none. */
    public ScheduleRecurrence getActiveRecurrence() {
        for (ScheduleRecurrence recurrence : m_recurrences) {
            if (recurrence.getType() == m_activeRecurrenceType) {
                return recurrence;
            }
        }
        return null;
    }

    /** When the schedule runs next after the given time, by its active recurrence; null for never. */
    public Date getNextRunTime(Date after) {
        ScheduleRecurrence active = getActiveRecurrence();
        return active != null ? active.getNextRunTime(after) : null;
    }
}
