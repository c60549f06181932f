/*
 * Shows a completed-test-case message with a "Next test case" action; pressing it closes this
 * panel and then asks the runtime model to select the test case held by the message.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.messages;

import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDeviceTestcaseController;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.ui.framework.ui_messages.panels.MessagePanelBase;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class DeviceTestcaseCompletedPanel extends MessagePanelBase {

    private static final long serialVersionUID = 1L;

    DeviceTestcaseCompletedPanel(DeviceTestcaseCompletedMessage message) {
        super(message.getMessage(), ScriptingUIDefines.s_starYellow24);

        setAction(createShowNextTestvcaseAction(message.getNextTestcase(), message.getModel()));
    }

    private Action createShowNextTestvcaseAction(
            final TestcycleDeviceTestcaseController nextTestcase, final TestcycleRuntimeModel model) {

        return new AbstractAction("Next test case") {

            private static final long serialVersionUID = 1L;

            // The panel is closed first and the selection is queued with invokeLater, so it runs
            // only after the current click event has been fully handled, not while the panel being
            // closed is still processing it.
            @Override
            public void actionPerformed(ActionEvent e) {
                DeviceTestcaseCompletedPanel.this.closeMessage();

                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        model.selectTestcase(nextTestcase);
                    }
                });
            }
        };
    }
}
