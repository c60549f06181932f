/*
 * Keeps a schedule XML file and its parsed ScheduleData in step, and mirrors the run state of the
 * matching test schedule in the data model. updateContent parses the file into a fresh
 * ScheduleData and captures the schedule ID. setScheduleData goes the other way: it generates XML
 * from the data and writes it only when the text differs. getTestSchedule looks the schedule up by
 * the last parsed ID, so attachDataListener finds the right object only after content has loaded.
 * One listener instance sits on the schedule and on each primary device, and it recomputes the
 * aggregate status on every data change.
 */
package com.mc.scripting.ui.common.models;

import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.scheduler.ScheduleStatus;
import com.mc.api.scheduler.codegen.ScheduleGenerator;
import com.mc.api.scheduler.codegen.ScheduleParser;
import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.TestSchedule;
import com.mc.obmodel.TestSchedulePrimaryDevice;
import com.mc.obmodel.callback.IDataInterest;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scheduling.ScheduleData;

import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

public abstract class ScheduleModelBase extends FileModel implements
        XMLContainer, ScheduleContainer {

    /**
     * Reused for every parse, so its getters return values from the most recent parse() call and
     * must be read straight after parsing.
     */
    private final ScheduleParser m_parser;
    /**
     * The same instance is added in attachDataListener and removed in unloadModel, so removal
     * matches the object that was registered. Only data changes trigger a reaction; deletion
     * events are ignored.
     */
    private final IDataInterest m_dataListener;
    /**
     * Reported as PENDING until updateStatus first finds the test schedule.
     */
    private ScheduleStatus m_scheduleStatus = ScheduleStatus.PENDING;
    /**
     * Zero until updateContent parses an ID from the file. setScheduleData passes this value to
     * the generator, and getTestSchedule uses it as the lookup key.
     */
    private int m_obTestScheduleID = 0;
    private ScheduleData m_scheduleData = null;

    protected ScheduleModelBase(FileObject file, ProjectModel project) {
        super(file.getFile(), project);

        m_parser = new ScheduleParser();
        m_dataListener = new IDataInterest() {
            public void eventObjectDataChange(DataObject dataOldObject,
                    DataObject dataNewObject) {
                updateStatus();
            }

            public void eventObjectDeleted(DataObject dataObject) {

            }
        };
    }

    public ScheduleData getScheduleData() {
        return m_scheduleData;
    }

    @Override
    public boolean isSchedulingEnabled() {
        return true;
    }

    @Override
    public ScheduleModelBase getScheduleModel() {
        return this;
    }

    public int getObTestScheduleID() {
        return m_obTestScheduleID;
    }

    public ScheduleStatus getScheduleStatus() {
        return m_scheduleStatus;
    }

    @Override
    public void setScheduleData(ScheduleData newScheduleData)
            throws GeneratorException {

        if (newScheduleData == null) {
            throw new IllegalArgumentException(
                    "No new schedule data specified");
        }

        // Stored before generation, so the model keeps the new data even if generate() or the
        // write below throws.
        m_scheduleData = newScheduleData;

        String targetTestcycle = newScheduleData.getTargetScript();
        // A missing target script is passed as an empty string. The generator also receives the
        // file's base name (Nightly for Nightly.xml) and the currently known schedule ID.
        ScheduleGenerator generator = new ScheduleGenerator(getParentFolder(),
                FilenameUtils.getBaseName(getName()),
                newScheduleData.getLocation(), m_obTestScheduleID,
                newScheduleData.getMaximumRunTime(),
                newScheduleData.getDeviceLockTimeout(),
                targetTestcycle != null ? targetTestcycle : "",
                newScheduleData.getScheduleDevices(),
                newScheduleData.getScheduleTime(),
                newScheduleData.getScheduleDescription(),
                newScheduleData.getExcludedItems(),
                newScheduleData.getIsMonitorSchedule(),
                newScheduleData.getMonitorType(),
                newScheduleData.getAlertEmail());
        String newContent = generator.generate();

        // Writes only when generation produced text that differs from the current file. A null
        // result or identical text takes the trace branch instead. A failed setContent becomes a
        // GeneratorException.
        if (newContent != null && newContent.equals(getContent()) == false) {
            if (setContent(newContent) == false) {
                throw new GeneratorException("Can't update file.");
            }
        } else {
            Log.trace(getClass(), "FileUpdate",
                    "Model has not changed, skipping file update:"
                            + m_file);
        }
    }

    @Override
    public void updateContent() throws IOException {
        // Runs the inherited update before parsing, because the parse below reads getContent().
        super.updateContent();

        try {

            m_parser.parse(getContent());

            // Rebuilds ScheduleData from scratch, which replaces any data set earlier through
            // setScheduleData.
            ScheduleData.ScheduleDataBuilder builder = new ScheduleData.ScheduleDataBuilder();
            builder.setExcludedItems(m_parser.getExcludedItems())
                    .setLocation(m_parser.getLocation())
                    .setScheduleDevices(m_parser.getScheduleDevices())
                    .setScheduleTime(m_parser.getScheduleTime())
                    .setMaximumRunTime(m_parser.getMaximumRunTime())
                    .setDeviceLockTimeout(m_parser.getDeviceLockTimeout())
                    .setScheduleDescription(m_parser.getDescription())
                    .setTargetScript(m_parser.getTargetScript())
                    .setAlertEmail(m_parser.getAlertEMail())
                    .setMonitorType(m_parser.getMonitorType());
            m_scheduleData = new ScheduleData(builder);

            // Updating the ID changes which test schedule getTestSchedule finds from now on.
            m_obTestScheduleID = m_parser.getObTestScheduleID();
        } catch (ParserException e) {
            // Parser failures surface as an IOException that carries a message key and keeps the
            // ParserException as its cause.
            throw new IOException("cant_parse_schedule", e);
        }
    }

    /**
     * Detaches the listener from the schedule and from its primary devices.
     */
    @Override
    public void unloadModel() {
        // Looks the schedule up again by the current ID. If none is found, nothing is detached and
        // getTestSchedule logs an error.
        TestSchedule testSchedule = getTestSchedule();
        if (testSchedule != null) {
            testSchedule.removeListener(m_dataListener);
            for (TestSchedulePrimaryDevice scheduleDevice : testSchedule
                    .getTestSchedulePrimaryDevices()) {
                scheduleDevice.removeListener(m_dataListener);
            }
        }
        super.unloadModel();
    }

    @Override
    public String toString() {
        return "[Schedule model: " + m_file.getFileName() + "]";
    }

    /**
     * Registers the listener on the schedule and on every primary device, then computes the status
     * once so it is correct before any change event arrives. If no schedule is found, only
     * updateStatus runs, and it leaves the status untouched.
     */
    protected void attachDataListener() {
        TestSchedule testSchedule = getTestSchedule();
        if (testSchedule != null) {
            testSchedule.addListener(m_dataListener);

            TestSchedulePrimaryDevice[] scheduleDevices = testSchedule
                    .getTestSchedulePrimaryDevices();
            for (TestSchedulePrimaryDevice scheduleDevice : scheduleDevices) {
                scheduleDevice.addListener(m_dataListener);
            }
        }

        updateStatus();
    }

    /**
     * Derives one status from the schedule. A disabled schedule gives DISABLED and one with no
     * primary devices gives NONE. Otherwise the device statuses decide: RUNNING beats
     * all-COMPLETE, which beats STOPPING, which beats PENDING. For example, RUNNING+COMPLETE gives
     * RUNNING, COMPLETE+STOPPING gives STOPPING and COMPLETE+PENDING gives PENDING. Listeners are
     * notified only when the result differs from the stored status.
     */
    private void updateStatus() {
        TestSchedule testSchedule = getTestSchedule();
        if (testSchedule != null) {
            ScheduleStatus newStatus;
            if (testSchedule.getIsEnabled() == true) {
                TestSchedulePrimaryDevice[] scheduleDevices = testSchedule
                        .getTestSchedulePrimaryDevices();
                if (scheduleDevices.length > 0) {
                    boolean oneRunning = false;
                    boolean allComplete = true;
                    boolean stopping = false;
                    for (TestSchedulePrimaryDevice scheduleDevice : scheduleDevices) {
                        ScheduleStatus deviceStatus = ScheduleStatus
                                .valueOf(scheduleDevice.getStatus());
                        if (deviceStatus == ScheduleStatus.RUNNING) {
                            oneRunning = true;
                        } else if (deviceStatus == ScheduleStatus.STOPPING) {
                            stopping = true;
                        }
                        allComplete &= deviceStatus == ScheduleStatus.COMPLETE;
                    }

                    if (oneRunning) {
                        newStatus = ScheduleStatus.RUNNING;
                    } else if (allComplete) {
                        newStatus = ScheduleStatus.COMPLETE;
                    } else if (stopping) {
                        newStatus = ScheduleStatus.STOPPING;
                    } else {
                        newStatus = ScheduleStatus.PENDING;
                    }
                } else {
                    newStatus = ScheduleStatus.NONE;
                }
            } else {
                newStatus = ScheduleStatus.DISABLED;
            }
            if (newStatus != m_scheduleStatus) {
                m_scheduleStatus = newStatus;
                fireFileContentUpdate();
            }
        }
    }

    /**
     * Finds the schedule through the project's data access by m_obTestScheduleID. A missing object
     * is logged as an error and returns null, and each caller in this class checks for that null.
     */
    protected TestSchedule getTestSchedule() {
        DataAccess dataAccess = m_project.getContext().getDataAccess();
        TestSchedule testSchedule = dataAccess.findObject(TestSchedule.class, m_obTestScheduleID);
        if (testSchedule != null) {
            return testSchedule;
        }
        Log.error("No OB model found for " + this);
        return null;
    }

    public String getScheduleRelativePath() {
        return NameUtils.getNormalizedPath("src", super.getRelativePath());
    }
}
