/*
 * Runs a four-step Swing wizard that imports a project from an archive: pick the archive, review
 * settings, import with progress, then show the result. Picking a file reads the project
 * parameters in a background task and marks the first page complete only if the read succeeds.
 * setProjectParameters lets other code replace those parameters before the import. Entering the
 * progress step starts the import in the background. On success the Swing thread moves on to the
 * finished page, whose text is filled in when it becomes active. On failure an error is shown and
 * the wizard returns to the archive page. m_projectParameters and m_archivedProjectPath are shared
 * between the UI and both background tasks.
 */
package com.mc.scripting.ui.common.views.impex;

import com.mc.api.project.helper.ProjectHelper;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ImportProject;
import com.mc.ui.framework.components.wizard.pages.FinishedPage;
import com.mc.ui.framework.components.wizard.pages.ProgressPage;
import com.mc.ui.framework.utils.DialogUtils;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.eclipse.osgi.util.NLS;
import org.pietschy.wizard.WizardStep;
import org.pietschy.wizard.models.StaticModel;

/**
 * Wizard Model for importing Projects.
 */
public class ImportProjectWizardModel extends StaticModel {

    private final ScriptingContext m_context;
    private final ImportProject m_importProject;
    private final ImportProjectSelectArchive m_selectArchivePage;
    private final ImportProjectProjectSettingsPage m_settingsPage;
    private final ProgressPage m_progressPage;
    private final FinishedPage m_finishedPage;
    /**
     * Assigned only after readProjectParameters has returned, and passed to the import together
     * with m_projectParameters.
     */
    private File m_archivedProjectPath;
    /**
     * Null until an archive has been read or setProjectParameters is called; getProjectName gives
     * an empty name while it is null.
     */
    private ProjectHelper m_projectParameters;
    
    public ImportProjectWizardModel(ImportProject importProject, ScriptingContext context) {
        if (context==null) {
            throw new IllegalArgumentException("No context specified");
        }

        m_context = context;
        m_importProject = importProject;
        m_selectArchivePage = new ImportProjectSelectArchive();
        m_settingsPage = new ImportProjectProjectSettingsPage(context);
        m_progressPage = new ProgressPage();
        m_progressPage.setName(Messages.MSG_COMPONENT_IMPORTING);
        m_finishedPage = new FinishedPage();
        m_finishedPage.setName("Project Imported");
        
        // The order of these add calls is the step order, so nextStep from the progress page lands
        // on the finished page.
        add(m_selectArchivePage);
        add(m_settingsPage);
        add(m_progressPage);
        add(m_finishedPage);
        setLastVisible(false);
    }

    /**
     * Only the finished page counts as last, so the progress page is never treated as the end of
     * the wizard.
     */
    public boolean isLastStep(WizardStep step) {
        return step==m_finishedPage;
    }
    
    @Override
    public boolean isLastAvailable() {
        return getActiveStep()==m_finishedPage;
    }
    
    @Override
    public boolean isPreviousAvailable() {
        // Back is turned off on the progress and finished pages, so the user cannot leave while an
        // import runs or step back into a completed one.
        return super.isPreviousAvailable() && 
                getActiveStep()!=m_finishedPage && 
                getActiveStep()!=m_progressPage;
    }

    @Override
    protected void setActiveStep(WizardStep activeStep) {
        // The base class switches steps first, so the page is already active when the import
        // starts or the finished text is set.
        super.setActiveStep(activeStep);

        if (activeStep==m_progressPage) {
            // Entering the progress step is what starts the import, so each entry starts a new
            // background import.
            importProject();
        }
        
        if (activeStep==m_finishedPage) {
            // For a project named Demo this reads: Project "Demo" successfully imported.
            m_finishedPage.setCompletedText(NLS.bind("Project \"{0}\" successfully imported",getProjectName()));
            m_finishedPage.setComplete(true);
        }
    }

    void updateArchiveFile(final File selectedFile) {
        // The page is marked busy before the task is queued, and the finally block clears it
        // whether the read succeeds or fails.
        m_selectArchivePage.setBusy(true);
        m_context.getBackgroundTaskManager().executeTask("process archived project", new Runnable() {
            public void run() {
                try {
                    // get the project parameters from a project archive file
                    m_projectParameters = m_importProject.readProjectParameters(selectedFile);
                    // If the read throws, neither the path nor the parameters are overwritten, so
                    // any earlier selection stays in place.
                    m_archivedProjectPath = selectedFile;
                    m_selectArchivePage.setFilePath(selectedFile.getAbsolutePath());
                    m_selectArchivePage.setComplete(true);
                } catch (Exception e) {
                    // The exception text is appended, e.g. "Invalid project archive: " followed by
                    // e.getMessage().
                    String errorMessage = NLS.bind("Invalid project archive: {0}",e.getMessage());
                    DialogUtils.showError(errorMessage,m_selectArchivePage);
                    // invalid project archive
                    m_selectArchivePage.setComplete(false);
                    return;
                } finally {
                    m_selectArchivePage.setBusy(false);
                }
            }
        });
    }

    void setProjectParameters(ProjectHelper newProjectParameters) {
        m_projectParameters = newProjectParameters;
    }

    ProjectHelper getProjectParameters() {
        return m_projectParameters;
    }
    
    String getProjectName() {
        return m_projectParameters!=null ? m_projectParameters.getName() : "";
    }
    
    private void importProject() {
        // The name comes from m_projectParameters, so this shows whichever parameters were set
        // last, including any set through setProjectParameters.
        String message = NLS.bind("Importing project \"{0}\"",getProjectName());
        m_progressPage.setText(message);
        m_progressPage.setBusy(true);

        m_context.getBackgroundTaskManager().executeTask("import project", new Runnable() {
            public void run() {
                try {
                    // import the archived project
                    m_importProject.importProject(m_archivedProjectPath, m_projectParameters, m_progressPage.getProgressListener());

                    // Completion and the step change are queued on the Swing event thread because
                    // they change the wizard's UI from a background task.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // pop up warning if appropriate
                            if (CommonUtils.isMAMMode() && m_importProject.fixedTimers) {
                                // The flag is reset before the dialog opens, so a later import
                                // warns only if timers are fixed again.
                                m_importProject.fixedTimers = false;
                                JOptionPane.showMessageDialog(m_progressPage,
                                        "Incompatible timers were encountered and fixed");
                            }

                            m_progressPage.setComplete(true);
                            // This must follow setComplete; moving to the finished page makes
                            // setActiveStep fill in the success text.
                            nextStep();    // go to completed page
                        }
                    });
                } catch (final Exception e) {
                    // The full exception is logged, while the dialog below shows only its message.
                    Log.error(e);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            String errorMessage = NLS.bind("Unable to import the project: {0}",e.getMessage());
                            DialogUtils.showError(errorMessage,m_progressPage);
                            // import failed - move back to select an archive file
                            m_progressPage.setComplete(false);
                            // This calls setActiveStep directly, which moves back even though
                            // isPreviousAvailable turns Back off on this page; the archive and
                            // parameters read earlier are kept.
                            setActiveStep(m_selectArchivePage);
                        }
                    });
                    return;
                } finally {
                    // This runs on the background thread when the task ends, which can be before
                    // the queued Swing runnable has run.
                    m_progressPage.setBusy(false);
                }
            }
        });
    }

}
