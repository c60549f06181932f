/*
 * Keeps the proof center's view of projects in step with certification changes. Each project
 * already in the context, and each project loaded later, gets one listener whose
 * certificationChanged callback asks the runtime model to refresh its projects. The
 * tracked-project map keeps a project from getting a second listener.
 */
package com.mc.scripting.ui.proofcenter;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.listeners.ProjectListener;
import com.mc.scripting.ui.common.utils.ProjectListenerAdapter;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerLoadStateListener;

import java.util.HashMap;
import java.util.Map;

class ProofcenterProjectChangeSupport
{
	/**
	 * Each watched project mapped to the listener added to its model; entries are only ever added
	 * here, never removed.
	 */
	private final Map<ProjectController, ProjectListener> m_trackedProjects = new HashMap<ProjectController, ProjectListener>();

	private final ProofcenterRuntimeModel m_runtimeModel;

	ProofcenterProjectChangeSupport(ProofcenterRuntimeModel runtimeModel)
	{
		m_runtimeModel = runtimeModel;
	}

	/**
	 * Covers projects loaded now and, through the load-state listener, projects loaded afterwards;
	 * a project seen both ways is still attached once because attachListener checks the map.
	 */
	void attachListeners(ScriptingContext context)
	{
		for (ProjectController project : context.getProjects())
		{
			attachListener(project);
		}
		// Attach listeners to projects that are loaded later on
		context.addControllerLoadStateListener(new ControllerLoadStateListener()
		{
			public void controllerLoaded(Controller controller)
			{
				if (controller instanceof ProjectController)
				{
					attachListener((ProjectController) controller);
				}
			}

			public void controllerUnLoaded(Controller controller)
			{
			}
		});
	}

	void attachListener(final ProjectController project)
	{
		// The check and the put run under the map's lock, so two concurrent callers cannot both
		// add a listener to the same project.
		synchronized (m_trackedProjects)
		{
			if (m_trackedProjects.get(project) == null)
			{
				ProjectListener listener = new ProjectListenerAdapter()
				{
					@Override
					public void certificationChanged()
					{
						handleProjectCertificationChanged(project);
					}
				};
				project.getModel().addListener(listener);
				m_trackedProjects.put(project, listener);
			}
		}
	}

	/**
	 * The changed project is not used: any certification change triggers a full project refresh.
	 */
	private void handleProjectCertificationChanged(ProjectController project)
	{
		m_runtimeModel.refreshProjects();
	}

}
