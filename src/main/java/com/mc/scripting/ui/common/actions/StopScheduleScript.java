/*
 * Stops the schedule execution running under the given ScheduleController, as a background action
 * that extends BackgroundActionBase directly instead of ScriptingActionBase.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.scheduling.controllers.ScheduleController;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.event.ActionEvent;

public class StopScheduleScript extends BackgroundActionBase {

    private static final long serialVersionUID = 1L;
    private final ScheduleController m_controller;

    public StopScheduleScript(ScriptingContext context, ScheduleController controller) {
        super("Stop Schedule Execution", context);
        m_controller = controller;
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        // Delegates entirely to the controller; the action adds no confirmation or error handling
        // of its own.
        m_controller.stopRunningScheduleExecution();
    }
}
