/*
 * Controller filter that accepts only TransactionController instances and rejects every other
 * controller, null included.
 */
package com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.views.components;

import com.mc.scripting.ui.monitoring.transactions.controllers.TransactionController;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;

class TransactionControllerFilter implements ControllerFilter {
	
	@Override
	public boolean include(Controller controller) {
		if (controller instanceof TransactionController) {
			return true;
		}
		return false;
	}
}
