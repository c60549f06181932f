// Stand-in for the data server's scheduling: runs each enabled, published schedule when its next run time comes (its device rows RUNNING, then COMPLETE).
package com.mc.obmodel;

import com.mc.api.scheduler.ScheduleStatus;
import com.mc.api.scheduler.ScheduleTime;
import com.mc.api.scheduler.codegen.ScheduleParser;
import com.mc.api.util.NameUtils;
import com.mc.common.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Nothing is run on the devices: a run marks the schedule's device rows RUNNING and, once the
 * schedule's maximum run time has passed, COMPLETE. Rows a stop request marked STOPPING become
 * COMPLETE at the next look. The schedule's time is read from its descriptor in the project folder.
 */
public class ScheduleRunner extends Thread {

    private static final long s_INTERVAL = 1000;

    private final DataAccess m_dataAccess;
    /** Schedule ID to the time its current run ends. */
    private final Map<Integer, Long> m_runEnds = new HashMap<Integer, Long>();
    private long m_lastLook = System.currentTimeMillis();

    ScheduleRunner(DataAccess dataAccess) {
        super("Data server schedule runner");
        m_dataAccess = dataAccess;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(s_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
            final long now = System.currentTimeMillis();
            try {
                m_dataAccess.serverChange(new Runnable() {
                    public void run() {
                        for (TestSchedule schedule : m_dataAccess.getTrackingObjects(TestSchedule.class)) {
                            look(schedule, now);
                        }
                    }
                });
            } catch (RuntimeException e) {
                Log.error("Schedule runner: " + e);
            }
            m_lastLook = now;
        }
    }

    private void look(TestSchedule schedule, long now) {
        TestSchedulePrimaryDevice[] rows = schedule.getTestSchedulePrimaryDevices();
        if (rows.length == 0) {
            return;
        }
        if (has(rows, ScheduleStatus.STOPPING)) {
            setStatus(schedule, rows, ScheduleStatus.COMPLETE);
            m_runEnds.remove(schedule.getID());
        } else if (has(rows, ScheduleStatus.RUNNING)) {
            Long end = m_runEnds.get(schedule.getID());
            if (end == null) {
                m_runEnds.put(schedule.getID(), now + maximumRunTime(schedule));
            } else if (now >= end) {
                setStatus(schedule, rows, ScheduleStatus.COMPLETE);
                m_runEnds.remove(schedule.getID());
            }
        } else if (schedule.getIsEnabled()) {
            ScheduleParser descriptor = descriptor(schedule);
            ScheduleTime time = descriptor != null ? descriptor.getScheduleTime() : null;
            Date next = time != null ? time.getNextRunTime(new Date(m_lastLook)) : null;
            if (next != null && next.getTime() <= now) {
                Log.info("Schedule " + schedule.getFilePath() + " runs (" + next + ")");
                setStatus(schedule, rows, ScheduleStatus.RUNNING);
                m_runEnds.put(schedule.getID(), now + descriptor.getMaximumRunTime());
            }
        }
    }

    /** A stop request: the schedule's running device rows become STOPPING; the next look completes them. */
    public static void stop(final DataAccess dataAccess, int scheduleID) {
        final TestSchedule schedule = dataAccess.findObject(TestSchedule.class, scheduleID);
        if (schedule == null) {
            return;
        }
        dataAccess.serverChange(new Runnable() {
            public void run() {
                TestSchedulePrimaryDevice[] rows = schedule.getTestSchedulePrimaryDevices();
                if (has(rows, ScheduleStatus.RUNNING)) {
                    setStatus(schedule, rows, ScheduleStatus.STOPPING);
                }
            }
        });
    }

    private static boolean has(TestSchedulePrimaryDevice[] rows, ScheduleStatus status) {
        for (TestSchedulePrimaryDevice row : rows) {
            if (status.toString().equals(row.getStatus())) {
                return true;
            }
        }
        return false;
    }

    /** Sets the device rows' status, then records it on the schedule, so listeners of either hear of it. */
    private static void setStatus(TestSchedule schedule, TestSchedulePrimaryDevice[] rows, ScheduleStatus status) {
        for (TestSchedulePrimaryDevice row : rows) {
            row.setStatus(status.toString());
        }
        schedule.set("Status", status.toString());
    }

    private long maximumRunTime(TestSchedule schedule) {
        ScheduleParser descriptor = descriptor(schedule);
        return descriptor != null ? descriptor.getMaximumRunTime() : 0;
    }

    /** The schedule's descriptor: its file path is relative to the src folder of its project's folder. */
    private ScheduleParser descriptor(TestSchedule schedule) {
        if (!(schedule.getParentCollection() instanceof Project) || schedule.getFilePath() == null) {
            return null;
        }
        String projectName = ((Project) schedule.getParentCollection()).getName();
        File projectFolder = new File(NameUtils.getWorkspaceFolder(m_dataAccess), NameUtils.toPackageName(projectName).toLowerCase());
        File file = new File(new File(projectFolder, "src"), schedule.getFilePath());
        if (!file.isFile()) {
            return null;
        }
        try {
            ScheduleParser parser = new ScheduleParser();
            parser.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            return parser;
        } catch (Exception e) {
            Log.error("Schedule runner can't read " + file + ": " + e);
            return null;
        }
    }
}
