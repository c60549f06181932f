/*
 * Builds controllers for QOS action models: createController passes a QOSActionModel, the project
 * controller and the context to QOSActionController.create, and isModelSupported applies the same
 * instanceof test so callers can check first.
 */
package com.mc.scripting.ui.monitoring.qosActions.controllers.factory;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.factory.ControllerFactory;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.monitoring.qosActions.controllers.QOSActionController;
import com.mc.scripting.ui.monitoring.qosActions.models.QOSActionModel;

public class QOSActionControllerFactory implements ControllerFactory {

	public QOSActionControllerFactory() {
	}

	@Override
	public ScriptingController<?> createController(ContainerModel model, ProjectController project, ScriptingContext context) {
		if (model instanceof QOSActionModel) {
			QOSActionController controller = QOSActionController.create((QOSActionModel) model, project, context);
			return controller;
		} else {
			// Any other model type gets null rather than an exception, so callers must handle null
			// or check isModelSupported first.
			return null;
		}
	}

	@Override
	public boolean isModelSupported(ContainerModel containerModel) {
		if (containerModel instanceof QOSActionModel) {
			return true;
		} else {
			return false;
		}
	}
}
