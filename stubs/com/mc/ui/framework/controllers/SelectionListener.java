// Stand-in for the framework's selection listener: told when views select controllers.
package com.mc.ui.framework.controllers;

import java.util.List;

public interface SelectionListener {

    void controllerSelected(Object parent, Controller controller);

    void controllerUnSelected(Object parent, Controller controller);

    void controllersSelected(Object parent, List<? extends Controller> controllers);
}
