/*
 * Drives the export wizard through three fixed steps: folder selection, progress and a finished
 * page. Entering the progress step starts the export on the context's background task manager,
 * using the folder stored by updateSelectedFolder. On success the progress step is marked complete
 * and the wizard advances. On an exception an error is shown and the wizard returns to folder
 * selection. Going back is blocked on the progress and finished steps, the last-step button is
 * only available on the finished page, and cancel is switched off once that page is reached.
 */
package com.mc.scripting.ui.common.views.impex;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ExportProject;
import com.mc.ui.framework.components.wizard.pages.FinishedPage;
import com.mc.ui.framework.components.wizard.pages.ProgressPage;
import com.mc.ui.framework.utils.DialogUtils;

import java.io.File;

import javax.swing.SwingUtilities;

import org.eclipse.osgi.util.NLS;
import org.pietschy.wizard.WizardStep;
import org.pietschy.wizard.models.StaticModel;

public class ExportProjectWizardModel extends StaticModel {
	
	private final ScriptingContext m_context;
	private final ExportProject m_exportProject;
	private final ExportProjectSelectFolderPage m_selectFolderPage;
	private final ProgressPage m_progressPage;
	private final FinishedPage m_finishedPage;
	
	/**
	 * Set only by updateSelectedFolder, which is also the only place that marks the folder page
	 * complete. So when the progress step becomes active, this field holds the chosen folder.
	 */
	private File m_destonationFolder;
	
	public ExportProjectWizardModel(ExportProject exportProject, ScriptingContext context) {
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}
		
		m_context = context;
		m_exportProject = exportProject;
		
		m_selectFolderPage = new ExportProjectSelectFolderPage();
		
		m_progressPage = new ProgressPage();
		m_progressPage.setName("Exporting");
		
		m_finishedPage = new FinishedPage();
		m_finishedPage.setName("Project Exported");
		
		add(m_selectFolderPage);
		add(m_progressPage);
		add(m_finishedPage);
		
    	// Hides the wizard's last-step button. isLastAvailable below reports it as available only
    	// on the finished page.
    	setLastVisible(false);
	}
	
	public boolean isLastStep(WizardStep step) {
		return (step == m_finishedPage);
	}
	
	public boolean isLastAvailable() {
		return getActiveStep() == m_finishedPage;
	}
	
    /**
     * Going back is never offered from the progress or finished steps. The export has either
     * started or completed by then.
     */
    public boolean isPreviousAvailable() {
    	return super.isPreviousAvailable() && getActiveStep() != m_finishedPage && getActiveStep() != m_progressPage;
    }

	/**
	 * Because the reaction is here, the export starts whenever the progress step becomes active.
	 * On entering the finished page the completion text is filled in.
	 */
	protected void setActiveStep(WizardStep activeStep) {
		super.setActiveStep(activeStep);
		
		if (activeStep == m_progressPage) {
			exportProject();
		}
		
		if (activeStep == m_finishedPage) {
			m_finishedPage.setCompletedText(NLS.bind("Project \"{0}\" successfully exported. You can find exported ZIP file in \"{1}\"", getProjectName(), m_destonationFolder.getAbsolutePath()));
			// After the finished page is shown, the export can no longer be cancelled.
			super.setCancelAvailable(false);
			m_finishedPage.setComplete(true);
		}
	}

	String getProjectName() {
		return m_exportProject.getProjectName();
	}

	void updateSelectedFolder(File selectedFolder) {
		m_destonationFolder = selectedFolder;
		
		m_selectFolderPage.setFilePath(selectedFolder.getAbsolutePath());
		
		m_selectFolderPage.setComplete(true);
	}

	/**
	 * Spaces become underscores, so project "My Project" in folder /tmp/out maps to
	 * /tmp/out/My_Project.zip. All other characters are kept as they are.
	 */
	File getTargetFile(File selectedFolder) {
		String projectName = getProjectName();

		String cleanName = projectName.replace(' ', '_');
		
		return new File(selectedFolder, cleanName + ".zip");
	}
	
	private void exportProject() {
		String message = NLS.bind("Exporting project \"{0}\"", getProjectName());
		m_progressPage.setText(message);
		// The page stays busy until the update posted by the finally block below clears it.
		m_progressPage.setBusy(true);
		
		// Run the export as a background task so the UI does not lock up meanwhile
		m_context.getBackgroundTaskManager().executeTask("import project", new Runnable() {
			
			@Override
			public void run() {
				try {
					// Runs on a background task thread; nextStep and the page updates are passed
					// to the Swing event thread.
					m_exportProject.exportProject(m_destonationFolder, m_progressPage.getProgressListener());
					
					// The wizard advances to the finished page only after exportProject returns
					// normally.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							m_progressPage.setComplete(true);
							
							nextStep();
						}
					});
				} catch(Exception e) {
					// The message is built on the background thread and captured as final for the
					// error handler posted to the event thread.
					final String errorMessage = NLS.bind("Unable to import the project: {0}", e.getMessage());
					
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							DialogUtils.showError(errorMessage, m_progressPage);
							
							// Stop wizard flow
							m_progressPage.setComplete(false);
							
							// Returning to the folder page lets the user choose again. That page
							// keeps its earlier selection.
							setActiveStep(m_selectFolderPage);
						}
					});
					
					// The finally block still runs after this return, so busy is cleared after a
					// failure too.
					return;
				} finally {
					// This is posted after the success or error update, so on the event thread
					// busy is cleared only after nextStep or the return to the folder page has
					// run.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							m_progressPage.setBusy(false);
						}
					});
				}
			}
		});
	}
}
