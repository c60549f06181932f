// Stand-in for the framework's controller filter that says why a controller is left out.
package com.mc.ui.framework.controllers;

public abstract class ControllerFilterWithDescription implements ControllerFilter {

    /** @return why the controller is left out, or null when it passes */
    public abstract String exlude(Controller controller);

    @Override
    public boolean include(Controller controller) {
        return exlude(controller) == null;
    }
}
