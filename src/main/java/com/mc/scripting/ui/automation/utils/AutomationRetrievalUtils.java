package com.mc.scripting.ui.automation.utils;

import com.mc.scripting.ui.automation.controllers.ActionController;
import com.mc.scripting.ui.automation.controllers.StateController;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.ActionContainer;
import com.mc.scripting.ui.common.models.StateContainer;
import com.mc.scripting.ui.common.utils.ControllerRetrievalUtils;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;

/**
 * Collection of controller-retrieval utility methods.
 *
 */
public class AutomationRetrievalUtils extends ControllerRetrievalUtils {

	/**
	 * Retrieves the {@link StateController} corresponding to the given {@link StateContainer}.
	 * @param <T> The type of the model encapsulated by the state controller
	 * @param stateModel The model
	 * @param project The project controller
	 * @return A state controller or null if one does not exist
	 */
	@SuppressWarnings("unchecked")
	public static <T extends StateContainer> StateController<T> retrieveStateController(final T stateModel,ProjectController project) {

		// define a filter
		ControllerFilter filter = new ControllerFilter() {
			@Override
			public boolean include(Controller controller) {
				// The instanceof test also rules out a null controller, so the cast below cannot
				// fail.
				if (controller instanceof StateController) {

					// test is the controllers model is the same as the specified model
					return ((StateController<?>) controller).getModel() == stateModel;
				}
				return false;
			}
		};

		// call main retrieval method
		return (StateController<T>) project.retrieveController(filter);
	}

	/**
	 * Retrieves the {@link ActionController} corresponding to the given {@link ActionContainer}.
	 * @param <T> The type of the model encapsulated by the action controller
	 * @param actionModel The model
	 * @param project The project controller
	 * @return An action controller or null if one does not exist
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ActionContainer> ActionController<T> retrieveActionController(final T actionModel,ProjectController project) {

		// define a filter
		ControllerFilter filter = new ControllerFilter() {
			@Override
			public boolean include(Controller controller) {
				if (controller instanceof ActionController) {

					// test is the controllers model is the same as the specified model
					return ((ActionController<?>) controller).getModel() == actionModel;
				}
				return false;
			}
		};

		// call main retrieval method
		return (ActionController<T>) project.retrieveController(filter);
	}
}
