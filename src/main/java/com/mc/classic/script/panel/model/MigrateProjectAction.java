/*
 * Migrates a project on its own thread and shows progress in a Swing ProgressMonitor fed by a
 * ProgressListener. Inside one transaction it runs ProjectMigrate, builds a summary that lists any
 * paths that could not be created, and commits. When the Test Center is initialized, it then finds
 * the migrated project by its new name and opens it through OpenProject. It blocks on a latch
 * until the open reports success or failure, and forwards the open's progress to the same
 * listener. Any exception goes through the listener's error path and rolls the transaction back.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.script.panel.utils.ProjectMigrate;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.Log;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.obmodel.Project;
import com.mc.scripting.ui.common.actions.OpenProject;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.ui.framework.actions.ActionExecutionListener;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.ui_messages.impl.ProgressMessage;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

/**
 * This action will migrate the corresponding project.
 */
public class MigrateProjectAction extends Thread {
	private ObjectWrapperManager m_scriptManager;
	private ProjectWrapper m_projectWrapper;
	private Project m_project;

	public MigrateProjectAction(ObjectWrapperManager scriptManager, ProjectWrapper projectWrapper) {
		// The thread name carries the project name, so concurrent migration threads can be told
		// apart.
		super("Migrate project " + projectWrapper.getProject().getName());
		m_scriptManager = scriptManager;
		m_projectWrapper = projectWrapper;
		m_project = projectWrapper.getProject();
	}

	@Override
	public void run() {
		// Progress uses a 0 to 100 range, and notifyProgress passes percentages straight to
		// setProgress.
		final ProgressMonitor monitor = new ProgressMonitor(m_projectWrapper.getMainFrame(), "Migrating Project", "Progress...", 0, 100);

		ProgressListener listener = new ProgressListener() {

			// Completion does nothing here; the monitor is closed after the open finishes, or by
			// Swing itself once progress reaches its maximum.
			public void notifyCompleted() {
			}

			// Errors and cancellation both show a dialog and close the monitor; the catch block
			// below also reports through notifyError.
			public void notifyError(String description) {
				monitor.setNote("Migration Error: " + description);
				JOptionPane.showMessageDialog(m_projectWrapper.getMainFrame(), "Error: " + description);
				monitor.close();
			}

			public void notifyProgress(int percentDone) {
				monitor.setProgress(percentDone);
			}

			public void notifyCanceled() {
				monitor.setNote("Migration Canceled");
				JOptionPane.showMessageDialog(m_projectWrapper.getMainFrame(), "Project migration canceled.");
				monitor.close();
			}
		};

		try {
			m_project.getDataAccess().beginTransaction("Migrate Project");
			ProjectMigrate migrator = new ProjectMigrate(m_project, m_scriptManager.getMainFrame());
			// Collects the text of the single dialog shown at the end; the open-failure callback
			// appends to it too.
			StringBuffer buffer = new StringBuffer();
			if (migrator.migrateProject(listener)) {
				buffer.append("Project [" + m_project.getName() + "] has been migrated to [" + migrator.getNewProjectName() + "].");
				Set<String> paths = migrator.getProblemPaths();
				if (!paths.isEmpty()) {
					buffer.append("\n\nNote: the following objects could not be created successfully.  You may need to modify or re-create them in order to use the project.\n\n");

					for (String path : migrator.getProblemPaths()) {
						buffer.append(path);
						buffer.append("\n");
					}
				}

				// The migration is committed before opening, so the open step sees the new project,
				// and it is committed whether or not the project is opened.
				m_project.getDataAccess().commit();
				// Open the migrated project in the Test Center
				TestCenterInitializer testCenter = TestCenterInitializer.getInstance();
				if (testCenter != null && testCenter.isInitialized()) {
					Collection<ProjectModel> projects = testCenter.refreshProjectList();
					ProjectModel newProject = null;
					// Matching is by exact name against the migrator's new project name; if
					// nothing matches, the project is not opened and the monitor is not closed
					// here.
					for (ProjectModel project : projects) {
						if (project.getName().equals(migrator.getNewProjectName())) {
							newProject = project;
							break;
						}
					}
					if (newProject != null) {
						// The latch makes this worker thread wait until OpenProject reports
						// completion or failure, so the summary dialog follows the open.
						final CountDownLatch finished = new CountDownLatch(1);

						ActionExecutionListener callback = new ActionExecutionListener() {
							public void executionStarted() {
							}

							public void executionFailed(Throwable t) {
								Log.error("ProjectMenu", t);
								buffer.append("Loading prjoect failed with message: " + t.getLocalizedMessage());
								finished.countDown();
							}

							public void executionCompleted() {
								finished.countDown();
							}
						};
						// Only progress messages are handled: the migration listener is added to
						// their progress listener so the same monitor tracks the open, and other
						// messages are dropped.
						MessageContainer container = new MessageContainer() {
							@Override
							public void addMessage(UIMessage message) {
								if (message instanceof ProgressMessage) {
									((ProgressMessage) message).getProgressListener().addListener(listener);
								}
							}
						};
						OpenProject open = new OpenProject(newProject, container, testCenter.getContext());
						open.addActionExecutionListener(callback);
						// Starts the open with no event; await then holds this thread until a
						// callback counts the latch down.
						open.actionPerformed(null);
						finished.await();
						monitor.close();
					}
				}
			} else {
				// When migrateProject returns false, the transaction is still committed and the
				// failure text is shown.
				m_project.getDataAccess().commit();
				buffer.append("Project migration failed.");
			}

			JOptionPane.showMessageDialog(m_projectWrapper.getMainFrame(), buffer.toString());
		} catch (Exception e) {
			Log.error(e);
			String message = "An error occurred during migration for project [" + m_project.getName()
					+ "].  Please check the log file for details.  [" + e.getLocalizedMessage() + "]";
			if (listener != null) {
				listener.notifyError(message);
			}
			m_project.getDataAccess().rollback();
		}
	}

}
