/*
 * Offers user choices of projects and folders. promptProjectController lists only
 * ProjectController entries that ExcludeProjectControllerFilter lets through. It then uses an
 * accept filter that loads a chosen project if needed, re-runs that same filter, and either
 * accepts the project or returns a refusal text, closing any project it opened. promptFolder lists
 * folders below a root path built from /src, the project's package path and a parent folder.
 */
package com.mc.scripting.ui.common.utils;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CloseProject;
import com.mc.scripting.ui.common.actions.OpenProject;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.components.dialogs.SelectControllerDialog;
import com.mc.scripting.ui.common.views.components.dialogs.SelectFolderDialog;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;
import com.mc.ui.framework.controllers.ControllerFilterWithDescription;

import java.util.Arrays;

public class SelectorUtils
{
	/**
	 * Admits only ProjectController instances and serves as the type filter of the project dialog.
	 */
	public static final ControllerFilter s_projectsFilter = new ControllerFilter()
	{
		@Override
		public boolean include(Controller controller)
		{
			return controller instanceof ProjectController;
		}
	};
	
	/**
	 * Opens dialog with available {@link ProjectController}, allowing user to select one
	 * 
	 * @param context The scripting context, not null
	 * @param exclude The project to exclude from selection, together with projects depending on it
	 * @return Selected project controller or null if not selected.
	 */
	public static ProjectController promptProjectController(ScriptingContext context, ProjectController exclude)
	{
		SelectControllerDialog selectDialog = new SelectControllerDialog(context);
		
		selectDialog.setTitle(Messages.MSG_COMPONENT_SELECT_PROJECT);
				
		// exclude must not be null, since the filter's constructor calls getModel on it. The same
		// instance is reused by the accept filter below.
		final ControllerFilter excludeProjectFilter = new ExcludeProjectControllerFilter(exclude);
		
		selectDialog.setFilters(Arrays.<ControllerFilter>asList(
				s_projectsFilter
				, excludeProjectFilter));
		
		// Returns null to accept the chosen controller, or a message saying why it is refused.
		ControllerFilterWithDescription acceptProjectFilter 
			= new ControllerFilterWithDescription()
		{
			@Override
			public String exlude(Controller controller)
			{
				ProjectController projectController = (ProjectController)controller;
				ProjectModel model = projectController.getModel();
				boolean loaded = model.isLoaded();
				// dependsOn follows a candidate's own dependencies only when it is loaded, so an
				// unloaded project is opened first to let the check below see its chain.
				if (!loaded)
				{
					OpenProject openProjectAction = new OpenProject(model, model.getContext());
					try
					{
						openProjectAction.run();
					} 
					catch (Exception e)
					{
						Log.error(e);
						return "Can't add project '" + model
							+ "' into dependency, because it could not be loaded.";
					}
				}
				if (excludeProjectFilter.include(controller))
				{
					return null;
				}
				// loaded still holds the state from before opening, so only a project opened by
				// this filter is closed again.
				if (!loaded)
				{
					new CloseProject(model, model.getContext()).runInBackground();
				}
				
				return "Can't add project '" + model
					+ "' into dependency, because it depends on the currect project.";
			}
		};
		
		selectDialog.setAcceptFilters(Arrays.<ControllerFilterWithDescription>asList(
				acceptProjectFilter));
        
		return (ProjectController) selectDialog.promptSelection();
	}

	/**
	 * Opens dialog, allowing user to select folder under specified project and parent folder.
	 * 
	 * @param project The {@link ProjectController} to select subfolder for
	 * @param parentFolderName name of parent folder
	 * @param context The scripting context
	 * @return The selected folder
	 */
	public static String promptFolder(
			ProjectController project
			, String parentFolderName
			, ScriptingContext context)
	{
		if (project == null)
		{
			throw new IllegalArgumentException("No project specified");
		}
		if (parentFolderName == null)
		{
			throw new IllegalArgumentException("No parent folder specified");
		}
		if (context == null)
		{
			throw new IllegalArgumentException("No context specified");
		}
		ProjectModel projectModel = project.getModel();
		// For example, package path a/b and parent folder tests give /src/a/b/tests.
		String rootFolder = "/src/" 
			+ projectModel.getPackagePath() 
			+ "/" 
			+ parentFolderName;
		
		SelectFolderDialog selectDialog = new SelectFolderDialog(context, rootFolder);
		
		selectDialog.initializeFolders(project.getModel(), rootFolder, 4);
		
		selectDialog.setTitle(Messages.MSG_COMPONENT_SELECT_FOLDER_2);
		
		return selectDialog.promptSelection();
	}

	/**
	 * Excludes only the one given controller, compared by reference.
	 */
	public static class ExcludeControllerFilter implements ControllerFilter
	{
        private final Controller m_controller;

		public ExcludeControllerFilter(Controller controller)
		{
			m_controller = controller;
		}

		@Override
		public boolean include(Controller controller)
		{
			return m_controller != controller;
		}
	}

	/**
	 * Hides the given project and projects tied to it through dependencies, as decided by
	 * dependsOn. Controllers that are not projects are only compared by reference.
	 */
	public static class ExcludeProjectControllerFilter implements ControllerFilter
	{
		private final ProjectController m_controller;
		private final ProjectModel m_model;

		public ExcludeProjectControllerFilter(ProjectController controller)
		{
			m_controller = controller;
			m_model = controller.getModel();
		}

		@Override
		public boolean include(Controller controller)
		{
			try
			{
				if (controller instanceof ProjectController)
				{
					return !dependsOn(((ProjectController)controller).getModel());
				}
				return m_controller != controller;
			} 
			catch (Exception e)
			{
				// Any failure while reading models is logged, and the controller is excluded.
				Log.error(e);
				return false;
			}
		}

		/**
		 * True when modelInQuestion has the excluded project's ID, is a direct dependency of it,
		 * or, if loaded, has a dependency for which this check holds. For example, with loaded C
		 * depending on loaded B, which depends on excluded A, the recursion reaches B, then A, and
		 * returns true.
		 */
		private boolean dependsOn(final ProjectModel modelInQuestion)
		{
			if (m_model.getOBProjectID().equals(modelInQuestion.getOBProjectID()))
			{
				return true;
			}
			for (ProjectModel dependency 
				: m_model.getDependencies())
			{
				if (modelInQuestion.getOBProjectID().equals(dependency.getOBProjectID()))
				{
					return true;
				}
			}
			if (modelInQuestion.isLoaded())
			{
				for (ProjectModel childDependency 
					: modelInQuestion.getDependencies())
				{
					boolean dependsOnChild = dependsOn(childDependency);
					if (dependsOnChild)
					{
						return true;
					}
				}
			}
			return false;
		}
	}
}
