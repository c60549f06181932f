/*
 * Controller filter that admits only QOSActionController instances, subclasses included, and
 * refuses null since instanceof on null is false.
 */
package com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.views.components;

import com.mc.scripting.ui.monitoring.qosActions.controllers.QOSActionController;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;

/**
 * Filter QOSActionController from the other controllers
 */
class QOSActionControllerFilter implements ControllerFilter {

	@Override
	public boolean include(Controller controller) {
			if(controller instanceof QOSActionController)
				return true;
		return false;
	}
}
