/*
 * Publishes a project model in a fixed order: check out if versioned, write the project files
 * through the test-case task, check back in, record the publish on the AFS project, then run the
 * device-file and schedule tasks and finally the cleanup-script task. The AFS publish call returns
 * the timestamp that the device-file task stamps on its records, so that task can only be built
 * after that call. Tasks run one at a time in array order through runAllTasks. Any exception from
 * any step is caught once and reported through the context, and the steps after it do not run.
 */
package com.mc.scripting.ui.common.features.publish;

import com.mc.afsclient.AFSReadWriteProject;
import com.mc.api.project.cleanup.CleanupTestCase;
import com.mc.common.Log;
import com.mc.obmodel.Project;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.publish.tasks.CreateProjectDeviceFiles;
import com.mc.scripting.ui.common.features.publish.tasks.ProjectPublishTask;
import com.mc.scripting.ui.common.features.publish.tasks.UpdateCleanupScripts;
import com.mc.scripting.ui.common.features.publish.tasks.UpdateProjectSchedules;
import com.mc.scripting.ui.common.features.publish.tasks.UpdateProjectTestcases;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;

import java.util.ArrayList;
import java.util.List;

public class ProjectPublishManager {
	private static final String TAG = "ProjectPublishManager";
	
	private final ScriptingContext m_context;
	
	public ProjectPublishManager(ScriptingContext context) {
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}
		
		m_context = context;
	}
	
	public void publishProject(String publishName, ProjectModel project) {		
		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}
		
		// Checkout if necessary
		final VersioningSupport versioning = project.getVersioning();
		try {
			if (versioning.isVersioned()) {
				versioning.checkOut();
			}
			
			// Start publishing files of project
			final ProjectPublishTask[] projectPublishTasks = {
				new UpdateProjectTestcases(project, m_context)
			};
			
			runAllTasks(projectPublishTasks);
			
			// Checkin before moving ahead
			if (versioning.isVersioned()) {
				versioning.checkIn("Project publish \"" + publishName + "\"");
			}
			
			// Start tasks from system
			final Project obProject = project.getObProject();
			final AFSReadWriteProject asfproject = (AFSReadWriteProject)project.getAFSProject();
			final List<Integer> mcds = new ArrayList<>();
			// Only cleanup projects collect MCDs. Each device MCD is added at most once, at the
			// first cleanup test case whose status for it is not passive. For example, with two
			// test cases where MCD 3 is passive in both and MCD 5 is active in the second, only 5
			// is added.
			if (obProject.getIsCleanup()) {
				final List<CleanupTestCase> cleanups = project.getCleanupTestCases();
				for (int mcd : project.getDeviceMCDs()) {
					for (CleanupTestCase tc : cleanups) {
						if (tc.getStatus().get(mcd) != CleanupTestCase.Status.passive) {
							mcds.add(mcd);
							break;
						}
					}
				}
			}
			
			final long publishTimestamp = asfproject.publishProject(
				publishName, obProject.getName(), obProject.getIsCleanup(),
				mcds.toArray(new Integer[0])
			);
			
			final ProjectPublishTask[] systemPublishTasks = {
				new CreateProjectDeviceFiles(publishTimestamp, project, m_context),
				new UpdateProjectSchedules(project, m_context)
			};	
			
			runAllTasks(systemPublishTasks);
			
			final ProjectPublishTask[] cleanupPublishCleanup = {
				new UpdateCleanupScripts(project, m_context)
			};	
			
			runAllTasks(cleanupPublishCleanup);
		}
		catch(Exception e) {
			m_context.reportException("Unable to publish the project", e);
		}
	}
	
	/**
	 * Each task runs after the previous one returns, with debug logging around it. An exception
	 * from a task stops the loop and propagates to the catch in publishProject, so later tasks are
	 * skipped.
	 */
	private void runAllTasks(ProjectPublishTask ... tasks) {
		for (ProjectPublishTask task : tasks) {
			Log.debug3(TAG, "Executing " + task + "...");
			task.execute();
			Log.debug3(TAG, task + " executed successfully");
		}
	}		
}
