/*
 * Checks the labels and icons that ScheduleLabelUtils makes: a label for each schedule status that
 * holds the schedule name, an icon for each status, the default text when nothing is excluded, and
 * week-day labels indexed from 0.
 */
package com.mc.scripting.ui.scheduling.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.api.scheduler.ScheduleExcludedItem;
import com.mc.api.scheduler.ScheduleStatus;
import com.mc.scripting.ui.scheduling.views.ScheduleUIDefines;

public class ScheduleLabelUtilsTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    @BeforeClass
    public static void setUpDataDir() {
        // Set before any test of the class runs; the class rule's folder already exists at this
        // point.
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
    }

    @Test
    public void everyScheduleStatusHasItsOwnLabelAndAnIcon() {
        // A set keeps one of each distinct label, so the size check below fails if two statuses
        // share a label.
        Set<String> labels = new HashSet<String>();
        for (ScheduleStatus status : ScheduleStatus.values()) {
            String label = ScheduleLabelUtils.createLabel("Nightly", status);
            assertTrue(label, label.contains("Nightly"));
            labels.add(label);
            assertNotNull(ScheduleLabelUtils.createIcon(status));
        }
        assertEquals(ScheduleStatus.values().length, labels.size());
        // Unlike labels, icons may repeat: PENDING and RECURRING are expected to give equal icons.
        assertEquals(ScheduleLabelUtils.createIcon(ScheduleStatus.PENDING), ScheduleLabelUtils.createIcon(ScheduleStatus.RECURRING));
    }

    @Test
    public void noExclusionMeansEverythingRuns() {
        // Null and an empty list both mean nothing is excluded.
        assertEquals(ScheduleUIDefines.MSG_COMPONENT_RUN_ALL_TESTCASES_ON_ALL_DEVICES, ScheduleLabelUtils.createLabel(null));
        assertEquals(ScheduleUIDefines.MSG_COMPONENT_RUN_ALL_TESTCASES_ON_ALL_DEVICES,
                ScheduleLabelUtils.createLabel(Collections.<ScheduleExcludedItem>emptyList()));
    }

    @Test
    public void weekDaysStartOnMonday() {
        // Index 0 is Monday and 6 is Sunday.
        assertEquals("Mon", ScheduleLabelUtils.createDayOfWeekLabel(0));
        assertEquals("Sun", ScheduleLabelUtils.createDayOfWeekLabel(6));
    }

    @Test(expected = IllegalArgumentException.class)
    public void thereAreSevenWeekDays() {
        // 7 is one past Sunday and must throw IllegalArgumentException.
        ScheduleLabelUtils.createDayOfWeekLabel(7);
    }
}
