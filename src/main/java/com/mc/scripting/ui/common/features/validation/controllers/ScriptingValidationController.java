/*
 * Ties the validation manager to a utility panel. Listener callbacks record whether validation is
 * running and keep the latest batch of validation outputs. Each callback then queues a UI-thread
 * refresh of the tab title, running indicator, rerun action and problem list. The nested container
 * sorts a batch into errors and warnings per project, and its total is reported as unseen events.
 * Opening a problem runs the other way: the container finds the owning project, that project's
 * controller finds the controller whose file matches the problem's cause, and an OpenInstance
 * action opens it on the problem's step when there is one.
 */
package com.mc.scripting.ui.common.features.validation.controllers;

import com.mc.api.common.validate.ValidationOutput;
import com.mc.api.common.validate.ValidationSeverity;
import com.mc.api.script.ScriptStep;
import com.mc.common.Log;
import com.mc.common.util.CollectionUtils;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.actions.OpenInstance;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.utilities.controllers.ScriptingUtilityController;
import com.mc.scripting.ui.common.features.validation.ScriptingValidationManager;
import com.mc.scripting.ui.common.features.validation.ValidationRequestOriginator;
import com.mc.scripting.ui.common.features.validation.views.ScriptingValidationPanel;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;

import org.eclipse.osgi.util.NLS;

public class ScriptingValidationController extends ScriptingUtilityController
{
	private final ScriptingValidationManager		m_validationManager;

	private final ScriptingValidationPanel			m_validationPanel;

	/**
	 * True between the validationStarted and validationCompleted callbacks; the refresh runnable
	 * reads it on the UI thread.
	 */
	private boolean									m_isValidationInProgress	= false;

	/**
	 * Originator of the most recent batch. While null, the tab title uses generic text and no
	 * rerun action is offered.
	 */
	private ValidationRequestOriginator				m_validationProblemsOriginator = null;

	/**
	 * The same instance is kept for the controller's lifetime and only its contents are replaced
	 * per batch, so the panel is always handed this one object.
	 */
	private ValidationProblemsContainer				m_validationProblems		= new ValidationProblemsContainer();

	public ScriptingValidationController(TabManager tabManager, ScriptingContext context)
	{
		super(context);
		m_validationPanel = new ScriptingValidationPanel(this);

		m_validationManager = context.getValidationManager();
		// Each callback updates state first and then calls refreshProblemsPanel, which moves the
		// widget work onto the UI thread, so callbacks may arrive from any thread.
		m_validationManager.addListener(new ScriptingValidationManager.ValidationMessageListener()
		{
			@Override
			public void validationMessagesChanged(ValidationRequestOriginator originator, Collection<ValidationOutput> validationMessages)
			{
				handleValidationMessagesChanged(originator, validationMessages);
			}

			@Override
			public void validationStarted(ContainerModel project)
			{
				m_isValidationInProgress = true;
				refreshProblemsPanel();
			}

			@Override
			public void validationCompleted(ContainerModel project)
			{
				m_isValidationInProgress = false;
				refreshProblemsPanel();
			}
		});
	}

	@Override
	public String getShortName()
	{
		return "Problems";
	}

	@Override
	public String getFullName()
	{
		return "Script Validation";
	}

	@Override
	public Component getUtilityPanel()
	{
		return m_validationPanel;
	}

	@Override
	public Icon getIcon16()
	{
		return ScriptingUIDefines.s_problemsIcon16;
	}

	@Override
	public Icon getIcon24()
	{
		return ScriptingUIDefines.s_problemsIcon24;
	}

	@Override
	public void refreshViews()
	{
		// The superclass refresh runs first, then the problem-specific widgets are brought up to
		// date.
		super.refreshViews();

		refreshProblemsPanel();
	}

	public void handleOpenValidation(ValidationOutput validationOutput)
	{
		// Only the current batch is searched; an output from an earlier batch yields null, because
		// the container is cleared on every new batch.
		final ProjectModel projectModel = m_validationProblems.findProject(validationOutput);
		if (projectModel != null)
		{
			ProjectController projectController = m_context.resolveProject(projectModel);
			if (projectController != null)
			{
				// The filter picks the controller whose main file has the same normalized path as
				// the output's cause.
				ScriptingController<?> controller = projectController.retrieveController(new ValidationControllerFilter(validationOutput));
				// When no matching controller exists or there is no parent controller, nothing
				// happens and nothing is logged, unlike the two missing-model cases below.
				if (controller != null && m_parentController != null)
				{
					TabManager scriptingTabManager = m_parentController.getScriptingTabManager();
					OpenInstance openInstance = new OpenInstance(controller, scriptingTabManager, m_context);
					ScriptStep scriptStep = validationOutput.getStep();
					// An output without a step opens its file with no position or device
					// preselected.
					if (scriptStep != null)
					{
						openInstance.setSelectedPosition(scriptStep.getPosition());
						openInstance.setSelectedDevice(m_context.getDeviceManager().getDevice(scriptStep.getDeviceMCD()));
					}
					openInstance.runInBackground();
				}
			}
			else
			{
				Log.error("Unexpected system state: no project controller for " + validationOutput);
			}
		}
		else
		{
			Log.error("Unexpected system state: no project model for " + validationOutput);
		}
	}

	@Override
	protected String getUtiltiyTooltipBase()
	{
		return "Open script validation";
	}

	@Override
	protected String retrieveProgressLabel()
	{
		return "Validation in progress...";
	}

	private void handleValidationMessagesChanged(ValidationRequestOriginator originator, Collection<ValidationOutput> validationMessages)
	{
		// The originator is stored before the refresh so the title and rerun action reflect the
		// new batch.
		m_validationProblemsOriginator = originator;
		m_validationProblems.setValidationMessages(originator, validationMessages);
		refreshProblemsPanel();
		// Errors and warnings both count; for example, 2 errors and 3 warnings give 5 unseen
		// events.
		setUnseenEvents(m_validationProblems.getSize());
	}

	private void refreshProblemsPanel()
	{
		// The runnable reads the fields when it runs, not when it is queued, so it shows the
		// latest state even if several refreshes are queued.
		UIThreadUtils.runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				m_tab.setTitle(retrieveTabTitle());
				m_validationPanel.setIsRunning(m_isValidationInProgress);
				m_validationPanel.setRerunAction(retrieveRerunAction());
				m_validationPanel.setValidationProblems(m_validationProblems);
			}
		});
	}

	private String retrieveTabTitle()
	{
		// Warnings count as problems here, since hasProblems is getSize() > 0; one warning from an
		// originator named "Main" gives "Problems Found in Main".
		final boolean hasProblems = m_validationProblems.hasProblems();
		if (m_validationProblemsOriginator != null)
		{
			if (hasProblems)
				return NLS.bind("Problems Found in {0}", m_validationProblemsOriginator.getOriginatorName());
			else
				return NLS.bind("No Problems Found in {0}", m_validationProblemsOriginator.getOriginatorName());
		}

		// Fallback titles used before any batch has named an originator.
		if (hasProblems)
			return "Script Validation";
		else
			return "No Scripting Problems Found";
	}

	private Action retrieveRerunAction()
	{
		// Returns null until a batch arrives, and the panel receives that null.
		if (m_validationProblemsOriginator != null)
		{
			return m_validationProblemsOriginator.getRerunAction();
		}
		return null;
	}

	/**
	 * Holds the validation outputs of the latest batch, split into errors and warnings and keyed
	 * by project.
	 */
	public static class ValidationProblemsContainer
	{
		private final Map<ProjectModel, Collection<ValidationOutput>>	m_errors	= new HashMap<>();
		private final Map<ProjectModel, Collection<ValidationOutput>>	m_warnings	= new HashMap<>();

		ValidationProblemsContainer()
		{
		}

		/**
		 * Discards all previous content and files the batch under the originator's project; any
		 * severity other than ERROR, including null, goes to warnings.
		 */
		void setValidationMessages(ValidationRequestOriginator originator, Collection<ValidationOutput> messages)
		{
			m_errors.clear();
			m_warnings.clear();

			final ProjectModel project = originator.getProject();
			// The lists are created before the loop, so an empty batch still leaves the project as
			// a key with two empty lists, and it appears in getProjects.
			Collection<ValidationOutput> projectErrors = retrieveProjectErrors(project);
			projectErrors.clear();
			Collection<ValidationOutput> projectWarnings = retrieveProjectWarnings(project);
			projectWarnings.clear();
			for (ValidationOutput message : messages)
			{
				if (isError(message))
					projectErrors.add(message);
				else
					projectWarnings.add(message);
			}
		}

		public boolean hasProblems()
		{
			return getSize() > 0;
		}

		/**
		 * Errors are searched first, then warnings; matching uses contains, which relies on
		 * ValidationOutput equality.
		 */
		public ProjectModel findProject(ValidationOutput validationOutput)
		{
			ProjectModel result = findProject(validationOutput, m_errors);
			if (result == null)
				result = findProject(validationOutput, m_warnings);

			return result;
		}

		public boolean hasResults()
		{
			return false;
		}

		public Collection<ProjectModel> getProjects()
		{
			// A set, so a project present in both maps is listed once.
			Collection<ProjectModel> result = new HashSet<>();
			result.addAll(m_errors.keySet());
			result.addAll(m_warnings.keySet());

			return result;
		}

		/**
		 * Get-or-create: asking about an unknown model adds an empty entry for it, which changes
		 * getProjects but not getSize.
		 */
		public Collection<ValidationOutput> retrieveProjectErrors(ProjectModel model)
		{
			return retrieveValidationOutput(model, m_errors);
		}

		public Collection<ValidationOutput> retrieveProjectWarnings(ProjectModel model)
		{
			return retrieveValidationOutput(model, m_warnings);
		}

		public int getSize()
		{
			return countMessages(m_errors) + countMessages(m_warnings);
		}

		private Collection<ValidationOutput> retrieveValidationOutput(ProjectModel model, Map<ProjectModel, Collection<ValidationOutput>> map)
		{
			Collection<ValidationOutput> result = map.get(model);
			if (result == null)
			{
				result = new ArrayList<>();
				map.put(model, result);
			}
			return result;
		}

		private boolean isError(ValidationOutput message)
		{
			return message.getSeverity() == ValidationSeverity.ERROR;
		}

		private ProjectModel findProject(ValidationOutput validationOutput, Map<ProjectModel, Collection<ValidationOutput>> map)
		{
			Collection<Map.Entry<ProjectModel, Collection<ValidationOutput>>> entries = CollectionUtils.copyEntriesSyncronous(map);
			for (Map.Entry<ProjectModel, Collection<ValidationOutput>> entry : entries)
			{
				if (entry.getValue().contains(validationOutput))
					return entry.getKey();
			}

			return null;
		}

		/**
		 * Sums list sizes across every project; for example, lists of sizes 2 and 0 give 2.
		 */
		private int countMessages(Map<ProjectModel, Collection<ValidationOutput>> map)
		{
			int count = 0;

			Collection<Collection<ValidationOutput>> outputMessages = CollectionUtils.copyValuesSyncronous(map);
			for (Collection<ValidationOutput> messages : outputMessages)
			{
				count += messages.size();
			}
			return count;
		}
	}
}
