/*
 * Swing action behind the restart command. It disables itself on the event thread, then starts a
 * new thread that calls restart on the execution control taken from the common model when the
 * action was built.
 */
package com.mc.classic.script.panel.commonmodel.actions;

import com.mc.classic.script.panel.commonmodel.ICommonExecutionControl;
import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

public class ActionRestart extends ScriptAction {
    ICommonExecutionControl m_commonExecutionControl;

    public ActionRestart(ICommonModel commonModel, boolean isEnabled) {
        super(Messages.MSG_COMPONENT_RESTART_THE_SCRIPT, "images/ScriptRestart24.png", Messages.MSG_COMPONENT_RESTART);
        setEnabled(isEnabled);
        m_commonExecutionControl = commonModel.getCommonExecutionControl();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Disabling happens before the worker starts, unlike pause and stop, so the action is
        // already disabled when this method returns.
        setEnabled(false);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                m_commonExecutionControl.restart();
            }
        });
        t.start();
    }
}
