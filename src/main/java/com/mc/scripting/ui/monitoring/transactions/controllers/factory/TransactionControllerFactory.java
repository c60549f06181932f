/*
 * Picks the controller for a container model: a TransactionModel gets a TransactionController
 * built from the model, project and context, and any other model gets null, so callers check
 * isModelSupported first or handle a null result.
 */
package com.mc.scripting.ui.monitoring.transactions.controllers.factory;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.factory.ControllerFactory;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.monitoring.transactions.controllers.TransactionController;
import com.mc.scripting.ui.monitoring.transactions.models.TransactionModel;

public class TransactionControllerFactory implements ControllerFactory {

	@Override
	public ScriptingController<?> createController(ContainerModel model,
			ProjectController project, ScriptingContext context) {
		if(model instanceof TransactionModel) {
			TransactionController controller = TransactionController.create(((TransactionModel)model),project,context);
			
			return controller;
		}
		return null;
	}

	@Override
	public boolean isModelSupported(ContainerModel containerModel) {
		// Uses the same instanceof test as createController, so true here means createController
		// takes its building branch.
		if(containerModel instanceof TransactionModel)return true;
		return false;
	}
}
