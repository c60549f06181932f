/*
 * Holds the fixed English texts of the scheduling UI, adding them to the constants inherited from
 * ScriptingUIDefines. Values that contain {0} or {1} are templates filled by NLS.bind, as
 * ScheduleLabelUtils and ScheduleCreator do. The arguments at each call site must therefore match
 * the placeholder numbers.
 */
package com.mc.scripting.ui.scheduling.views;

import com.mc.scripting.ui.common.ScriptingUIDefines;

/**
 * All parameters that are required for the schedule most likely are included in this file.
 * 
 */
public class ScheduleUIDefines extends ScriptingUIDefines {
    // //////////////
    // STRING
    // //////////////
    
    /** Scheduling */
    public static final String MSG_COMPONENT_SCHEDULING = "Scheduling";
    
    /** New Schedule */
    public static final String MSG_COMPONENT_NEW_SCHEDULE = "New Schedule";
    
    /** Schedule */
    public static final String MSG_COMPONENT_SCHEDULE = "Schedule";

    /* Validate */
    public static final String MSG_COMPONENT_VALIDATE = "Validate";
    
    /**
     * Labels for turning a schedule off and on.
     */
    public static final String MSG_COMPONENT_DEACTIVATE = "Deactivate";
    
    public static final String MSG_COMPONENT_ACTIVATE = "Activate";

    /** Default day binding for table for mon. */
    public static final String MSG_COMPONENT_MON = "Mon";
    
    /** Default day binding for table for tue. */
    public static final String MSG_COMPONENT_TUE = "Tue";
    
    /** Default day binding for table for wed. */
    public static final String MSG_COMPONENT_WED = "Wed";
    
    /** Default day binding for table for thu. */
    public static final String MSG_COMPONENT_THU = "Thu";
    
    /** Default day binding for table for fri. */
    public static final String MSG_COMPONENT_FRI = "Fri";
    
    /** Default day binding for table for sat. */
    public static final String MSG_COMPONENT_SAT = "Sat";
    
    /** Default day binding for table for sun. */
    public static final String MSG_COMPONENT_SUN = "Sun";
    
    /** Target test cycle */
    public static final String MSG_COMPONENT_TARGET_TESTCYCLE = "Target test cycle";
    
    /** Target test case */
    public static final String MSG_COMPONENT_TARGET_TESTCASE = "Target test case";    
    
    /** Run all test cases on all devices */
    public static final String MSG_COMPONENT_RUN_ALL_TESTCASES_ON_ALL_DEVICES = 
            "Run all test cases on all devices";
    
    /** Unable to generate schedule data */
    public static final String MSG_COMPONENT_CANT_GENERATE_SCHEDULE = 
            "Unable to generate schedule data";

    
    /**
     * Labels for the execution recurrence choice and its start time, frequency and run time
     * fields.
     */
    public static final String MSG_COMPONENT_RUN_MODE = "Execution recurrence";
    
    public static final String MSG_COMPONENT_START_TIME = "Start time";

    public static final String MSG_COMPONENT_FREQUENCY = "Frequency";

    public static final String MSG_COMPONENT_RUN_TIME = "Run time";

    public static final String MSG_COMPONENT_RUN_ONCE = "Run once";

    public static final String MSG_COMPONENT_RUN_DAILY = "Run recurrently";
    
    /**
     * Text for the option where a run is started from outside rather than by time.
     */
    public static final String MSG_COMPONENT_RUN_TRIGGERED = "Run is triggered externally";

    public static final String MSG_COMPONENT_RUN_NOW = "Run Now";
    
    /**
     * {0} takes the name of the schedule whose run started or failed to start.
     */
    public static final String MSG_COMPONENT_SCHEDULE_RUN_STARTED = "Execution of {0} started";
    
    public static final String MSG_COMPONENT_CANT_START_SCHEDULE_RUN = "Unable to start execution of {0}";
    
    /**
     * Status templates chosen by ScheduleLabelUtils.createLabel(String, ScheduleStatus), with {0}
     * bound to the schedule name; the NONE status uses MSG_COMPONENT_SCHEDULE_STATUS_NONE below.
     */
    public static final String MSG_COMPONENT_SCHEDULE_IS_PENDING = "{0} run is pending";
    public static final String MSG_COMPONENT_SCHEDULE_IS_RECURRING = "{0} is waiting for the next execution";
    public static final String MSG_COMPONENT_SCHEDULE_IS_COMPLETE = "{0} is complete";
    public static final String MSG_COMPONENT_SCHEDULE_IS_DISABLED = "{0} is disabled";
    public static final String MSG_COMPONENT_SCHEDULE_IS_RUNNING = "{0} is currently running";
    public static final String MSG_COMPONENT_SCHEDULE_IS_STOPPING = "{0} is currently stopping execution";
    
    /**
     * Label for the maximum execution time field, followed by its unit text in hours.
     */
    public static final String MSG_COMPONENT_TERMINATE_EXECUTION_AFTER = "Maximum schedule execution time";
    
    public static final String MSG_COMPONENT_HOURS = "hours.";
    
    /**
     * Label for the semicolon-separated list of recipients of the execution summary.
     */
    public static final String MSG_COMPONENT_EMAIL_EXEC_SUMMARY_TO_TEXT = "Email Execution Summary to (semi colon-separated)";

    public static final String MSG_COMPONENT_ADVANCED_EXEUCTION_OPTIONS = "Advanced execution options";
    
    public static final String MSG_COMPONENT_AT = "at";
    
    public static final String MSG_COMPONENT_ITEMS_TO_RUN = "Items to Run";

    public static final String MSG_COMPONENT_RUN_ALL = "Run all";

    public static final String MSG_COMPONENT_EDIT_ITEMS_TO_RUN = "Edit Items to Run";
    
    /**
     * {0} takes the name of whatever owns the items to run.
     */
    public static final String MSG_COMPONENT_SCHEDULE_RUN_MATRIX = "{0}'s Items to Run";
    
    public static final String MSG_COMPONENT_UNABLE_TO_PARSE_SCHEDULES_TESTCASE = "Unable to parse schedule's target test case";
    
    /**
     * Filled by ScheduleLabelUtils.createLabel(Collection) with the distinct device count as {0}
     * and the distinct test case count as {1}, so the test case count appears first in the text.
     */
    public static final String MSG_COMPONENT_SOME_ITEMS_EXCLUDED = "{1} test cases across {0} devices are excluded from execution.";
    
    /** Add Schedule */
    public static final String MSG_COMPONENT_ADD_SCHEDULE = "Add Schedule";
  
    /** {0} does not have any schedules. */
    public static final String MSG_COMPONENT_TESTCYCLE_HAS_NO_SCHEDULES = "{0} does not have any schedules.";
    
    /** {0}'s Schedules */
    public static final String MSG_COMPONENT_TESTCYCLES_SCHEDULES = "{0}'s Schedules";
    
    /**
     * Shown when no schedule is selected.
     */
    public static final String MSG_COMPONENT_NO_SCHEDULE_SELECTED = "Schedule not selected";

    public static final String MSG_COMPONENT_SCHEDULE_DESCRIPTION = "Description";
   
    /**
     * Default description built by ScheduleCreator, with {0} bound to the user-friendly name of
     * the target script.
     */
    public static final String MSG_COMPONENT_DEFAULT_DESCRIPTION = "Schedule for {0}.";

    /**
     * {0} takes the schedule name when its status is NONE.
     */
    public static final String MSG_COMPONENT_SCHEDULE_STATUS_NONE = "{0}'s status is unknown";

    /**
     * Label for choosing where the schedule runs, followed by the text shown when no location can
     * be offered.
     */
    public static final String MSG_COMPONENT_SCHEDULE_LOCATION = "Run schedule in";
    
    public static final String MSG_COMPONENT_NO_LOCATIONS_AVAILABLE = "No locations available";
    
    /**
     * {0} takes a device name, and the text warns that a local device is left out of the test
     * cycle schedule.
     */
    public static final String MSG_COMPONENT_DEVICE_IS_LOCAL = 
            "Attention: {0} is a local device and will not execute as part of the test cycle schedule";
  
    /** try for up to */
    public static final String MSG_COMPONENT_DEVICE_LOCK_FIRST = "Try for up to ";

    /** hours */
    public static final String MSG_COMPONENT_DEVICE_LOCK_MIDDLE = "hours ";

    /** minutes to acquire devices for a test cycle run. */
    public static final String MSG_COMPONENT_DEVICE_LOCK_FINAL = "minutes to acquire devices for a test cycle run.";

}
