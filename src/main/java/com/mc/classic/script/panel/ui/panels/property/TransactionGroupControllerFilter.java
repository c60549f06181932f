/*
 * Controller filter that accepts a controller only if it is a TransactionGroupController or a
 * subclass; null and every other controller are rejected by the instanceof test.
 */
package com.mc.classic.script.panel.ui.panels.property;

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
