/*
 * Controller filter that accepts a controller only if it is a TransactionController or a subclass;
 * null and every other controller are rejected.
 */
package com.mc.classic.script.panel.ui.panels.property;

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
