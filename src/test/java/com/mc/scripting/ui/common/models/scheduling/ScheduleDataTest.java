/*
 * Tests ScheduleData, the settings of a scheduled run of a test case, as built through
 * ScheduleDataBuilder and as edited by copying an existing schedule into a new builder. onceAt
 * wraps a single run-once recurrence in a ScheduleTime of that recurrence's type. The first test
 * checks the defaults a builder leaves, the label made from the excluded items, and which values
 * an edit copies; the second checks that a schedule without a time is refused.
 */
package com.mc.scripting.ui.common.models.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.api.scheduler.ScheduleExcludedItem;
import com.mc.api.scheduler.ScheduleTime;
import com.mc.api.scheduler.recurrence.ScheduleRecurrence;
import com.mc.api.scheduler.recurrence.ScheduleRecurrenceRunOnce;
import com.mc.scripting.ui.common.models.scheduling.ScheduleData.ScheduleDataBuilder;
import com.mc.scripting.ui.scheduling.utils.ScheduleLabelUtils;

public class ScheduleDataTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    @BeforeClass
    public static void setUpDataDir() {
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
    }

    /**
     * The ScheduleTime takes its type from the recurrence itself, so type and recurrence list
     * always agree.
     */
    private static ScheduleTime onceAt(Date time) {
        ScheduleRecurrence once = new ScheduleRecurrenceRunOnce(time);
        return new ScheduleTime(once.getType(), Collections.singletonList(once));
    }

    /** A schedule of test cases is built, shown with its exclusions, then edited from its own settings. */
    @Test
    public void scheduleIsBuiltShownAndEdited() {
        // One hour (3,600,000 ms) ahead, so the next run after now is exactly this time.
        Date runTime = new Date(System.currentTimeMillis() + 3600000L);
        // Three items, one repeated: the label below counts them as 1 test case across 2 devices,
        // so the duplicate adds nothing.
        Collection<ScheduleExcludedItem> excluded = Arrays.asList(new ScheduleExcludedItem("tests.Login", 1),
                new ScheduleExcludedItem("tests.Login", 2), new ScheduleExcludedItem("tests.Login", 2));
        ScheduleData schedule = new ScheduleData(new ScheduleDataBuilder().setTargetScript("tests.Login")
                .setScheduleTime(onceAt(runTime)).setExcludedItems(excluded).setScheduleDescription("Nightly"));

        // Left unset, the maximum run time and the device lock timeout both default to 4 hours, 4
        // × 3,600,000 = 14,400,000 ms.
        assertEquals(4 * 3600000L, schedule.getMaximumRunTime());
        assertEquals(4 * 3600000L, schedule.getDeviceLockTimeout());
        assertTrue(schedule.isMonitorTypeProduction());
        assertEquals("", schedule.getAlertEmail());
        assertEquals(runTime, schedule.getScheduleTime().getNextRunTime(new Date()));
        assertEquals("1 test cases across 2 devices are excluded from execution.",
                ScheduleLabelUtils.createLabel(schedule.getExcludedItems()));

        ScheduleDataBuilder edit = new ScheduleDataBuilder();
        // Copies every setting of the schedule into the builder, so only the two values set next
        // differ.
        edit.populateFromScheduleData(schedule);
        ScheduleData edited = new ScheduleData(edit.setScheduleDescription("Hourly").setMonitorType(
                ScheduleData.MONITOR_TYPE_DEVELOPMENT));

        assertEquals("Hourly", edited.getScheduleDescription());
        assertEquals("tests.Login", edited.getTargetScript());
        // The same ScheduleTime instance is carried over, not a copy.
        assertSame(schedule.getScheduleTime(), edited.getScheduleTime());
        assertEquals(schedule.getExcludedItems(), edited.getExcludedItems());
        assertFalse(edited.isMonitorTypeProduction());
    }

    @Test(expected = IllegalArgumentException.class)
    public void scheduleNeedsATime() {
        new ScheduleData(new ScheduleDataBuilder().setTargetScript("tests.Login"));
    }
}
