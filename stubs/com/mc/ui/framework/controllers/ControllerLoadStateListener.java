// Stand-in for the framework's controller load state listener.
package com.mc.ui.framework.controllers;

public interface ControllerLoadStateListener {

    void controllerLoaded(Controller controller);

    void controllerUnLoaded(Controller controller);
}
