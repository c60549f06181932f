/*
 * Maps schedule data to display text and icons for the scheduling views: a summary of excluded
 * items, a status message bound to the schedule name, a status icon and a short weekday label. All
 * methods are static. The status methods throw RuntimeException for any status they do not list,
 * including null.
 */
package com.mc.scripting.ui.scheduling.utils;

import com.mc.api.scheduler.ScheduleExcludedItem;
import com.mc.api.scheduler.ScheduleStatus;
import com.mc.scripting.ui.scheduling.views.ScheduleUIDefines;

import java.util.Collection;
import java.util.HashSet;

import javax.swing.Icon;

import org.eclipse.osgi.util.NLS;

public class ScheduleLabelUtils {

    public static String createLabel(Collection<ScheduleExcludedItem> excludedItems) {
        // Null and empty both mean that nothing is excluded.
        if (excludedItems == null || excludedItems.isEmpty())
            return ScheduleUIDefines.MSG_COMPONENT_RUN_ALL_TESTCASES_ON_ALL_DEVICES;
        
        // The sets count distinct values, so items (device 1, a), (device 1, b), (device 2, a)
        // give 2 devices and 2 test cases.
        Collection<Integer> exludedDevices = new HashSet<>();
        Collection<String> exludedTestcase = new HashSet<>();
        for (ScheduleExcludedItem items : excludedItems) {
            exludedDevices.add(items.getMcd());
            exludedTestcase.add(items.getScript());
        }

        // The device count binds to {0} and the test case count to {1}, and the template places
        // {1} first, so the example reads "2 test cases across 2 devices are excluded from
        // execution."
        return NLS.bind(ScheduleUIDefines.MSG_COMPONENT_SOME_ITEMS_EXCLUDED, 
                exludedDevices.size(), 
                exludedTestcase.size());
    }

    public static String createLabel(String schduleName, ScheduleStatus status) {        
        
        // Statuses are compared by identity, and each listed status returns its own template with
        // the name as {0}.
        if (status == ScheduleStatus.PENDING)
            return NLS.bind(ScheduleUIDefines.MSG_COMPONENT_SCHEDULE_IS_PENDING, schduleName);
        if (status == ScheduleStatus.RECURRING)
            return NLS.bind(ScheduleUIDefines.MSG_COMPONENT_SCHEDULE_IS_RECURRING, schduleName);
        if (status == ScheduleStatus.COMPLETE)
            return NLS.bind(ScheduleUIDefines.MSG_COMPONENT_SCHEDULE_IS_COMPLETE, schduleName);
        if (status == ScheduleStatus.NONE)
            return NLS.bind(ScheduleUIDefines.MSG_COMPONENT_SCHEDULE_STATUS_NONE, schduleName);
        if (status == ScheduleStatus.DISABLED)
            return NLS.bind(ScheduleUIDefines.MSG_COMPONENT_SCHEDULE_IS_DISABLED, schduleName);
        if (status == ScheduleStatus.RUNNING)
            return NLS.bind(ScheduleUIDefines.MSG_COMPONENT_SCHEDULE_IS_RUNNING, schduleName);

        if (status == ScheduleStatus.STOPPING)
            return NLS.bind(ScheduleUIDefines.MSG_COMPONENT_SCHEDULE_IS_STOPPING, schduleName);
        
        // Reached for any status not listed above, including null.
        throw new RuntimeException("Programming error: unknown schedule status: " + status);
    }

    public static Icon createIcon(ScheduleStatus status) {
        // Green marks waiting schedules (pending, recurring), the empty circle marks unknown or
        // disabled ones, blue marks running, gray complete and orange stopping.
        if (status == ScheduleStatus.PENDING)
            return ScheduleUIDefines.s_circleGreen16;
        if (status == ScheduleStatus.RECURRING)
            return ScheduleUIDefines.s_circleGreen16;
        
        if (status == ScheduleStatus.NONE)
            return ScheduleUIDefines.s_circleEmpty16;
        if (status == ScheduleStatus.DISABLED)
            return ScheduleUIDefines.s_circleEmpty16;
        
        if (status == ScheduleStatus.RUNNING)
            return ScheduleUIDefines.s_circleBlue16;

        if (status == ScheduleStatus.COMPLETE)
            return ScheduleUIDefines.s_circleGray16;
        if (status == ScheduleStatus.STOPPING)
            return ScheduleUIDefines.s_circleOrange16;
        
        throw new RuntimeException("Programming error: unknown schedule status: " + status);
    }    

//TODO: Move this out into a bundle message.
    // day index 0 is Monday, 6 is Sunday
    public static  String createDayOfWeekLabel(int dayOfWeek) {
        // Returns the same literals as the MSG_COMPONENT_MON to MSG_COMPONENT_SUN constants, and
        // any index outside 0 to 6 throws.
        switch (dayOfWeek) {
        case 0: return "Mon";
        case 1: return "Tue";
        case 2: return "Wed";
        case 3: return "Thu";
        case 4: return "Fri";
        case 5: return "Sat";
        case 6: return "Sun";
        default: throw new IllegalArgumentException("Unknown day of week: " + dayOfWeek);            
        }
    }


}
