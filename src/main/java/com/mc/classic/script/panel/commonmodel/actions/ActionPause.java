/*
 * Swing action behind the pause command for a running script or macro. It takes the shared
 * execution control from the common model when it is built. Each click starts a new thread that
 * disables this action and then asks that control to pause.
 */
package com.mc.classic.script.panel.commonmodel.actions;

import com.mc.classic.script.panel.commonmodel.ICommonExecutionControl;
import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

public class ActionPause extends ScriptAction {
    ICommonExecutionControl m_commonExecutionControl;

    public ActionPause(ICommonModel commonModel, boolean isEnabled) {
        super(Messages.MSG_COMPONENT_PAUSE_4, "images/ScriptPause24.png", Messages.MSG_COMPONENT_PAUSE_THE_SCRIPT);
        setEnabled(isEnabled);
        m_commonExecutionControl = commonModel.getCommonExecutionControl();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The pause call runs on its own thread, so the Swing event thread is not held while the
        // execution control pauses.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                setEnabled(false);
                m_commonExecutionControl.pause();
            }
        });
        t.start();

    }
}
