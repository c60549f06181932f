package com.mc.scripting.ui.common.utils;

import com.mc.scripting.ui.automation.controllers.AutomationControllerFactory;
import com.mc.scripting.ui.automation.utils.AutomationCreateInstanceProvider;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.factory.ControllerFactory;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.models.StateContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.manual.controllers.ManualControllerFactory;
import com.mc.scripting.ui.manual.utils.ManualCreateInstaceProvider;
import com.mc.scripting.ui.monitoring.controllers.factory.MonitorControllerFactory;
import com.mc.scripting.ui.monitoring.qosActions.controllers.factory.QOSActionControllerFactory;
import com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.controllers.factory.QOSMonitorPolicyControllerFactory;
import com.mc.scripting.ui.monitoring.qosPolicies.TransactionPolicies.controllers.factory.QOSTransactionPolicyControllerFactory;
import com.mc.scripting.ui.monitoring.transactionGroups.controllers.factory.TransactionGroupControllerFactory;
import com.mc.scripting.ui.monitoring.transactions.controllers.factory.TransactionControllerFactory;
import com.mc.scripting.ui.testcycles.controllers.factory.TestcyclesControllerFactory;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;

import java.util.Arrays;
import java.util.Collection;

/**
 * Provides helper functions for controller retrieval/resolving.
 * 
 *
 */
public class ControllerRetrievalUtils {
	/**
	 * Retrieves the controller instance for the given container.
	 * 
	 * @param model Model that identifies the controller.
	 * 
	 * @return Controller instance or null if none is loaded.
	 */
	public static ScriptingController<?> retrieveController(final ContainerModel model) {
		ProjectModel projectModel = model.getProject();
		ScriptingContext context = projectModel.getContext();
		// Null when the project has no loaded controller in its context, in which case nothing is
		// searched.
		ProjectController projectController = context.resolveProject(projectModel);
		if (projectController != null) {
			return retrieveController(model, projectController);
		} else {
			return null;
		}
	}
	
	/**
	 * Retrieves the controller instance for the given container.
	 * 
	 * @param model Model that identifies the controller.
	 * @param project Project where the model resides
	 * 
	 * @return Controller instance or null if none is loaded.
	 */
	public static ScriptingController<?> retrieveController(final ContainerModel model, 
			ProjectController project) {
		// Matches by identity, not equals, so only the controller holding this exact model
		// instance is found.
		ControllerFilter filter = new ControllerFilter() {
			public boolean include(Controller controller) {
				if (controller instanceof ScriptingController) {
					return ((ScriptingController<?>)controller).getModel() == model;
				} else {
					return false;
				}
			}
		};
		// Only this one project is searched; the other projects in the context are not.
		return project.retrieveController(filter);
	}
	
	/**
	 * Retrieves the controller instance for the given container.
	 * 
	 * @param model Model that identifies the controller.
	 * @param context Context containing the controller.
	 * 
	 * @return Controller instance or null if none is loaded.
	 */
	public static ScriptingController<?> retrieveController(final ContainerModel model, 
			ScriptingContext context) {
		ScriptingController<?> resolvedController;
		// Projects are searched in the order the context returns them and the first match wins, so
		// a model loaded in two projects resolves to the earlier one.
		for (ProjectController project : context.getProjects()) {
			resolvedController = retrieveController(model, project);
			if (resolvedController != null) {
				return resolvedController;
			}
		}
		return null;
	}
	
	/**
	 * Retrieves the controller instance based on the classpath
	 * 
	 * @param classpath Classpath to search for
	 * @param project Project in which to search
	 * 
	 * @return Controller instance or null if none is loaded.
	 */
	public static ScriptingController<?> retrieveControllerByClasspath(final String classpath, 
			ProjectController project) {
		ControllerFilter filter = new ControllerFilter() {
			public boolean include(Controller controller) {
				if (controller instanceof ScriptingController) {
					ContainerModel model = ((ScriptingController<?>)controller).getModel();
					String modelClasspath;
					// Script containers are matched by script class and state containers by state
					// class; any other model gets an empty classpath, which matches only an empty
					// classpath argument.
					if (model instanceof ScriptContainer) {
						modelClasspath = ((ScriptContainer)model).getScriptClass();
					} else if (model instanceof StateContainer) {
						modelClasspath = ((StateContainer)model).getStateClass();
					} else {
						modelClasspath = "";
					}
					// The comparison ignores case, so "com.a.Script" and "COM.A.SCRIPT" find the
					// same controller.
					return (modelClasspath != null && modelClasspath.equalsIgnoreCase(classpath));
				} else {
					return false;
				}
			}
		};
		// Unlike the identity lookup, this passes true as an extra first argument to the project
		// retrieval.
		return project.retrieveController(true, filter);
	}

	/**
	 * Retrieves all available controller factories.
	 * 
	 * @return All controller factories.
	 */
	public static Collection<ControllerFactory> retrieveControllerFactories() {
		// New factory instances are built on every call, and the list has a fixed size, so callers
		// cannot add or remove entries.
		return Arrays.asList(
				new AutomationControllerFactory(),
				new ManualControllerFactory(),
				new TestcyclesControllerFactory(),
				new MonitorControllerFactory(),
				new TransactionGroupControllerFactory(),
				new TransactionControllerFactory(),
				new QOSActionControllerFactory(),
				new QOSMonitorPolicyControllerFactory(),
				new QOSTransactionPolicyControllerFactory()
				);
	}
	
	/**
	 * Retrieves all available create instance providers.
	 * 
	 * @return All instance providers.
	 */
	public static Collection<CreateInstanceProvider> retrieveCreateInstanceProviders() {
		// Same as the factories: new providers on each call, in a fixed-size list.
		return Arrays.asList(
				new AutomationCreateInstanceProvider(),
				new ManualCreateInstaceProvider()
				);
	}
}
