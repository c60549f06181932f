// Stand-in for the framework's controller filter.
package com.mc.ui.framework.controllers;

public interface ControllerFilter {

    /** @return true when the controller passes the filter */
    boolean include(Controller controller);
}
