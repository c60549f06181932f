/*
 * Builds a controller for a container model only when that model is a TransactionGroupModel. It
 * also answers whether a model is supported, using the same type test that createController uses.
 */
package com.mc.scripting.ui.monitoring.transactionGroups.controllers.factory;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.factory.ControllerFactory;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.monitoring.transactionGroups.controllers.TransactionGroupController;
import com.mc.scripting.ui.monitoring.transactionGroups.models.TransactionGroupModel;

public class TransactionGroupControllerFactory implements ControllerFactory {

	@Override
	public ScriptingController<?> createController(ContainerModel model, ProjectController project,
	        ScriptingContext context) {
		// Stays null for every other model type and for a null model, because instanceof is false
		// for null; callers get null, not an exception.
		ScriptingController<?> controller = null;

		if (model instanceof TransactionGroupModel) {
			controller = TransactionGroupController.create((TransactionGroupModel) model, project, context);
		}

		return controller;
	}

	@Override
	public boolean isModelSupported(ContainerModel containerModel) {
		// Must use the same test as createController so that support checks and creation agree; a
		// null argument gives false.
		return containerModel instanceof TransactionGroupModel;
	}
}
