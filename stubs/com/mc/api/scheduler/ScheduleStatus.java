// Stand-in for the maker's scheduler API: status of a schedule.
package com.mc.api.scheduler;

public enum ScheduleStatus {
    NONE, PENDING, RUNNING, RECURRING, STOPPING, COMPLETE, DISABLED
}
