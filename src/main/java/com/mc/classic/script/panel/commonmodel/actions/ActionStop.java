/*
 * Swing action behind the stop command. Each click starts a new thread that disables this action
 * and then tells the execution control to stop, passing the manual-stop message. The control comes
 * from the common model when the action is built.
 */
package com.mc.classic.script.panel.commonmodel.actions;

import com.mc.classic.script.panel.commonmodel.ICommonExecutionControl;
import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

public class ActionStop extends ScriptAction {
    ICommonExecutionControl m_commonExecutionControl;

    public ActionStop(ICommonModel commonModel, boolean isEnabled) {
        super(Messages.MSG_COMPONENT_STOP_4, "images/ScriptStop24.png", Messages.MSG_COMPONENT_STOP_THE_SCRIPT);
        setEnabled(isEnabled);
        m_commonExecutionControl = commonModel.getCommonExecutionControl();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The stop call runs off the event thread, so the UI keeps responding while execution
        // shuts down.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                setEnabled(false);
                m_commonExecutionControl.stop(Messages.MSG_COMPONENT_SCRIPT_MANUALLY_STOPPED_BY_THE_USER);
            }
        });
        t.start();
    }
}
