/*
 * Runs a schedule end to end. It creates one in a new project, stores a device row for it as a
 * publish does, and gives the model a run-once time 1.5 s ahead; it then waits for RUNNING, stops
 * the run and waits for COMPLETE. The row object the test holds is checked right after the stop
 * call, so the STOPPING status must be written before stopRunningScheduleExecution returns. The
 * await helper polls the model's status, so the test depends on timing and waits up to about 5 s
 * per state.
 */
package com.mc.scripting.ui.scheduling.controllers;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.scheduler.ScheduleDeviceAssociation;
import com.mc.api.scheduler.ScheduleExcludedItem;
import com.mc.api.scheduler.ScheduleStatus;
import com.mc.api.scheduler.ScheduleTime;
import com.mc.api.scheduler.recurrence.ScheduleRecurrence;
import com.mc.api.scheduler.recurrence.ScheduleRecurrenceRunOnce;
import com.mc.api.scheduler.recurrence.ScheduleRecurrenceType;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.TestSchedule;
import com.mc.obmodel.TestSchedulePrimaryDevice;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scheduling.ScheduleData;
import com.mc.scripting.ui.scheduling.actions.CreateSchedule;
import com.mc.scripting.ui.scheduling.models.ScheduleModel;

public class ScheduleControllerTest {

    /** A published schedule runs when its run time comes, and stopping it ends the run. */
    @Test
    public void scheduleRunsAtItsTimeAndStops() throws Exception {
        ProjectModel project = StudioFixture.newProject("Scheduled Run Project");
        AFSDirectory folder = project.getAFSProject().getRootDirectory().getFolder("src/" + project.getPackagePath().replace('.', '/'));
        ScheduleController controller = (ScheduleController) InstanceCreation.create(
                new CreateSchedule(folder, project, null, project.getContext()), "Soon");
        ScheduleModel model = controller.getModel();
        // Checks out the model's user-editable files before its schedule data is changed below.
        model.getVersioning().checkOutCascadeUserEditableFiles();
        // the data server reads the schedule in the data folder that holds the project (workspace/<customer>/<project>)
        System.setProperty("studio.data.dir", project.getAFSProject().getRootDirectory().getFileHandle()
                .getParentFile().getParentFile().getParentFile().getPath());

        // as a publish leaves it: a device row for the schedule
        DataAccess dataAccess = project.getContext().getDataAccess();
        // The row is committed before setScheduleData, so it exists by the time the run can start.
        dataAccess.beginTransaction("publish");
        TestSchedulePrimaryDevice row = project.getObProject().newTestSchedulePrimaryDevice();
        row.setTestSchedule(dataAccess.findObject(TestSchedule.class, model.getObTestScheduleID()));
        // NONE is the status the row starts from; after the stop it must read STOPPING.
        row.setStatus(ScheduleStatus.NONE.toString());
        dataAccess.commit();

        // Setting the run 1500 ms ahead leaves the run time well inside the roughly 5 s the first
        // await allows.
        ScheduleRecurrence once = new ScheduleRecurrenceRunOnce(new Date(System.currentTimeMillis() + 1500));
        // No device association and an empty exclusion list, with a single ONCE recurrence as the
        // run time.
        model.setScheduleData(new ScheduleData(new ScheduleData.ScheduleDataBuilder()
                .setScheduleDevices(ScheduleDeviceAssociation.NO_DEVICE_ASSOCIATION)
                .setExcludedItems(Collections.<ScheduleExcludedItem> emptyList())
                .setScheduleTime(new ScheduleTime(ScheduleRecurrenceType.ONCE, Collections.singletonList(once)))));

        await(model, ScheduleStatus.RUNNING);
        controller.stopRunningScheduleExecution();
        // row is the same object created above, read again without a reload.
        assertEquals(ScheduleStatus.STOPPING.toString(), row.getStatus());
        await(model, ScheduleStatus.COMPLETE);
    }

    /**
     * Polls at most 50 times with 100 ms sleeps, about 5 s in all, and stops early once the status
     * matches; the final assert then fails with the expected and the last seen status.
     */
    private static void await(ScheduleModel model, ScheduleStatus status) throws InterruptedException {
        // != is enough here, as each enum constant has a single instance.
        for (int i = 0; i < 50 && model.getScheduleStatus() != status; i++) {
            Thread.sleep(100);
        }
        assertEquals(status, model.getScheduleStatus());
    }
}
