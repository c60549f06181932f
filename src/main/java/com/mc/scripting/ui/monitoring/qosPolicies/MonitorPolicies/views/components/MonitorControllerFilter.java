/*
 * Controller filter that admits only MonitorController instances, subclasses included; a null
 * controller is refused because instanceof on null is false.
 */
package com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.views.components;

import com.mc.scripting.ui.monitoring.controllers.MonitorController;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;

/**
 * Filter MonitorController from the other controllers
 */
class MonitorControllerFilter implements ControllerFilter {

	@Override
	public boolean include(Controller controller) {
		if(controller instanceof MonitorController)
			return true;
		return false;
	}
}
