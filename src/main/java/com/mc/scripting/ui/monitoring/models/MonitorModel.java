package com.mc.scripting.ui.monitoring.models;

import com.mc.obmodel.TestSchedule;
import com.mc.scripting.ui.common.models.ScheduleModelBase;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;

/**
 * Instances are only obtained through load, which fills the content and hooks listeners before
 * returning.
 */
public class MonitorModel extends ScheduleModelBase {
    /**
     * Ctor.
     *
     * @param monitor - monitor file object
     * @param project - project model
     */
    private MonitorModel(FileObject monitor, ProjectModel project) {
        super(monitor, project);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public TestSchedule getTestSchedule() {
        return super.getTestSchedule();
    }

    /**
     * Creates monitor model from a monitor file.
     *
     * @param monitor - monitor file
     * @param project - project owning the monitor
     * @return - monitor model
     * @throws IOException on i/o failure
     */
    public static MonitorModel load(FileObject monitor, ProjectModel project) throws IOException {
        // Both arguments are checked before construction so a half-built model is never created.
        if (monitor == null) {
            throw new IllegalArgumentException("No testcycle specified");
        }
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }
        // Content is read before the data listener is attached and before initializeModel runs, so
        // the listener and initialization see loaded content rather than an empty model.
        MonitorModel monitorModel = new MonitorModel(monitor, project);
        monitorModel.updateContent();
        monitorModel.attachDataListener();
        initializeModel(monitorModel);
        return monitorModel;
    }
}
