// Stand-in for the maker's scheduler API: kinds of recurrence.
package com.mc.api.scheduler.recurrence;

public enum ScheduleRecurrenceType {
    ONCE, DAILY, TRIGGERED, CONTINUOUS_FILTERED
}
