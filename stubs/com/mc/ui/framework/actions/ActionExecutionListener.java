// Stand-in for the framework's action listener: told when a background action starts, ends or fails.
package com.mc.ui.framework.actions;

public interface ActionExecutionListener {

    void executionStarted();

    void executionCompleted();

    void executionFailed(Throwable th);
}
