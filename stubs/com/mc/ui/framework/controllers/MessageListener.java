// Stand-in for the framework's message listener: told of errors and warnings reported by controllers.
package com.mc.ui.framework.controllers;

public interface MessageListener {

    void errorReported(Controller source, String errorMessage, String helpMessage);

    void warnReported(Controller source, String errorMessage, String helpMessage);
}
