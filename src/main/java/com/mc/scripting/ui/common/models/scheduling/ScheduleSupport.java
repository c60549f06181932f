/*
 * Manages the optional Schedule.xml descriptor in a testcase's folder and the schedule model
 * loaded from it. The constructor only locates the file. parseDescriptor loads the model, tracks
 * it on the testcase and listens for changes and removal. setScheduleData first creates the file
 * when no model exists. The enabled flag is read from and written to the stored TestSchedule
 * object found by the model's ID, not the model itself.
 */
package com.mc.scripting.ui.common.models.scheduling;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSFile;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.TestSchedule;
import com.mc.scripting.ui.automation.models.InterpretedTestcaseModel;
import com.mc.scripting.ui.common.models.ScheduleModelBase;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.listeners.FileListener;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.scheduling.models.ScheduleModel;
import com.mc.scripting.ui.scheduling.utils.ScheduleCreator;

import java.io.IOException;

public class ScheduleSupport {

    private final ProjectModel m_project;

    private final InterpretedTestcaseModel m_testcase;

    private final FolderObject m_parentFolder;

    /**
     * Null when no Schedule.xml was found at construction; setScheduleData sets it after creating
     * the file.
     */
    private volatile FileObject m_scheduleXmlFile;

    /**
     * Set by parseDescriptor and cleared by the fileRemoved callback; null means no schedule is
     * loaded.
     */
    private volatile ScheduleModelBase m_scheduleModel;

    public ScheduleSupport(ProjectModel project, InterpretedTestcaseModel parent, FolderObject parentFolder) {
        if (project == null) {
            throw new IllegalArgumentException("Project is null");
        }
        if (parent == null) {
            throw new IllegalArgumentException("Testcase is null");
        }
        if (parentFolder == null) {
            throw new IllegalArgumentException("Parent folder is null");
        }
        m_project = project;
        m_testcase = parent;
        m_parentFolder = parentFolder;

        final AFSFile file = m_parentFolder.getAFSDirectory().findDirectoryFile("Schedule.xml");
        if (file != null) {
            m_scheduleXmlFile = new FileObject(file);
        } else {
            m_scheduleXmlFile = null;
        }
    }

    public ScheduleModelBase getScheduleModel() {
        return m_scheduleModel;
    }

    public boolean isSchedulingEnabled() {
        if (m_scheduleModel != null) {
            DataAccess dataAccess = m_project.getContext().getDataAccess();
            // A model whose ID finds no stored object reads as disabled, and setSchedulingEnabled
            // then does nothing.
            TestSchedule obSchedule = dataAccess.findObject(
                    TestSchedule.class,
                    m_scheduleModel.getObTestScheduleID());
            if (obSchedule != null) {
                return obSchedule.getIsEnabled();
            }
            return false;
        }
        return false;
    }

    public void setSchedulingEnabled(boolean enabled) {
        if (m_scheduleModel != null) {
            DataAccess dataAccess = m_project.getContext().getDataAccess();
            TestSchedule obSchedule = dataAccess.findObject(
                    TestSchedule.class,
                    m_scheduleModel.getObTestScheduleID());
            if (obSchedule != null) {
                obSchedule.setIsEnabled(enabled);
            }
        }
    }

    public void parseDescriptor() throws IOException {
        // Without an existing descriptor nothing happens, so a testcase with no Schedule.xml keeps
        // a null model.
        if (m_scheduleXmlFile != null && m_scheduleXmlFile.exists()) {
            if (m_scheduleModel == null) {
                m_scheduleModel = ScheduleModel.load(m_scheduleXmlFile, m_project);
                m_testcase.trackFile(m_scheduleModel);
                // On a content change the model rereads its file and the testcase is told its
                // descriptor changed; on removal the model is untracked and dropped, so a later
                // parseDescriptor can load it again.
                m_scheduleModel.addListener(new FileListener() {
                    @Override
                    public void modelUnloaded() {
                    }

                    @Override
                    public void contentChanged() {
                        updateContent();
                        m_testcase.fireDescriptorChanged();
                    }

                    @Override
                    public void fileRemoved() {
                        m_testcase.untrackFile(m_scheduleModel);
                        m_scheduleModel = null;
                    }
                });
                try {
                    // A loaded testcase that is checked out gets its schedule file checked out
                    // too; a version control failure is only logged, and the loaded model stays.
                    if (m_testcase.isLoaded() && m_testcase.getVersioning().isCheckedOut()) {
                        m_scheduleModel.getVersioning().checkOut();
                    }
                } catch (VersionControlException e) {
                    Log.error(e);
                }
            } else {
                // A later call on an already loaded model rereads its content instead of loading
                // it again.
                m_scheduleModel.updateContent();
            }
        }
    }

    /**
     * Refreshes the model for the contentChanged callback and logs an IOException instead of
     * throwing it.
     */
    private void updateContent() {
        if (m_scheduleModel != null) {
            try {
                m_scheduleModel.updateContent();
            } catch (IOException e) {
                Log.error(e);
            }
        }
    }

    public ScheduleData getScheduleData() {
        if (m_scheduleModel != null) {
            return m_scheduleModel.getScheduleData();
        }
        return null;
    }

    public void setScheduleData(ScheduleData scheduleData) {
        try {
            // With no model, the creator writes Schedule.xml into the testcase folder, the new
            // file is checked out, and parseDescriptor loads it. If no descriptor file is known
            // afterwards, the model stays null and scheduleData is not applied.
            if (m_scheduleModel == null) {
                AFSDirectory dir = m_parentFolder.getAFSDirectory();
                ScheduleCreator creator = new ScheduleCreator(
                        m_project.getContext(),
                        m_project,
                        dir,
                        "Schedule.xml",
                        m_testcase.getScriptClass());
                creator.createSchedule();
                AFSFile file = m_parentFolder.getAFSDirectory().findDirectoryFile("Schedule.xml");
                if (file != null) {
                    file.checkoutFile();
                    m_scheduleXmlFile = new FileObject(file);
                }
                parseDescriptor();
            }
            if (m_scheduleModel != null) {
                m_scheduleModel.setScheduleData(scheduleData);
            }
        } catch (Exception e) {
            throw new RuntimeException("Unable to gerate model", e);
        }
    }

    public boolean generateToDisk() {
        // With no model there is nothing to write, and that is reported as success.
        if (m_scheduleModel != null) {
            return m_scheduleModel.generateToDisk();
        }
        return true;
    }

    public void unloadModel() {
        if (m_scheduleModel != null) {
            m_scheduleModel.unloadModel();
        }
    }
}
