package com.mc.scripting.ui.monitoring.views.monitors.editors;

import com.mc.scripting.ui.common.ScriptingContext;

import java.util.Calendar;
import java.util.Date;

/**
 * Checks the timing of a monitor's schedule; each check returns the first problem found as a
 * message, or "" when the schedule is valid.
 */
public class ScheduleValidator {

    private final ScriptingContext m_context;

    public ScheduleValidator(ScriptingContext context) {
        m_context = context;
    }

    public ScriptingContext getContext() {
        return m_context;
    }

    /**
     * With a timed start and end, the end must come after the start; with a daily window, the
     * window's end must come after its start in the day; at least one week day (bit 0 = Sunday)
     * must be chosen; with startMustBeFuture, a timed start must not be in the past.
     */
    public String validateDateTimeDays(boolean timedStart, boolean timedEnd, boolean allHoursDaily, Date start,
            Date end, Calendar dailyStart, Calendar dailyEnd, int daysMask, Calendar startDate,
            boolean startMustBeFuture) {
        // start and end are read only when both are timed, so they may be null otherwise; equal
        // times fail.
        if (timedStart && timedEnd && !end.after(start)) {
            return "The end time must be after the start time.";
        }
        // Only hour and minute count, so seconds are ignored, equal times fail and an overnight
        // window such as 22:00 to 06:00 is rejected.
        if (!allHoursDaily && minutesOfDay(dailyEnd) <= minutesOfDay(dailyStart)) {
            return "The daily end time must be after the daily start time.";
        }
        // Only the low seven bits, one per day, count; higher bits are ignored.
        if ((daysMask & 0x7F) == 0) {
            return "Choose at least one day of the week.";
        }
        // This check uses startDate, not start, and compares it with the current clock.
        if (startMustBeFuture && timedStart && startDate.getTimeInMillis() < System.currentTimeMillis()) {
            return "The start time must not be in the past.";
        }
        return "";
    }

    private static int minutesOfDay(Calendar calendar) {
        // For example 13:45 gives 13 * 60 + 45 = 825.
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }
}
