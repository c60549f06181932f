/*
 * Controller filter that accepts only TransactionGroupController instances and rejects every other
 * controller, null included.
 */
package com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.views.components;

import com.mc.scripting.ui.monitoring.transactionGroups.controllers.TransactionGroupController;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;

class TransactionGroupControllerFilter implements ControllerFilter {
	
	@Override
	public boolean include(Controller controller) {
		if (controller instanceof TransactionGroupController) {
			return true;
		}
		return false;
	}
}
