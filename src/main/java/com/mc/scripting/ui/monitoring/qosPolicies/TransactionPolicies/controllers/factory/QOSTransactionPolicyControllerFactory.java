/*
 * Maps container models to transaction QOS policy controllers. isModelSupported and
 * createController use the same type test, so a model reported as supported always passes the
 * check in createController.
 */
package com.mc.scripting.ui.monitoring.qosPolicies.TransactionPolicies.controllers.factory;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.factory.ControllerFactory;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.monitoring.qosPolicies.TransactionPolicies.controllers.QOSTransactionPolicyController;
import com.mc.scripting.ui.monitoring.qosPolicies.TransactionPolicies.models.QOSTransactionPolicyModel;

/**
 * Creates controllers for QOS Policy definitions 
 */
public class QOSTransactionPolicyControllerFactory implements ControllerFactory {

	@Override
	public ScriptingController<?> createController(ContainerModel model, ProjectController project, ScriptingContext  context) {
		if (model instanceof QOSTransactionPolicyModel) {
			// create throws IllegalArgumentException if project or context is null; the model
			// cannot be null here after instanceof.
			QOSTransactionPolicyController controller = QOSTransactionPolicyController.create((QOSTransactionPolicyModel) model, project, context);
			return controller;
		}
		// Null marks an unsupported model type, including a null model.
		return null;
	}

	@Override
    public boolean isModelSupported(ContainerModel containerModel) {
		if (containerModel instanceof QOSTransactionPolicyModel) {
			return true;
		}
		return false;
	}

}
