/*
 * Shows an all-device-test-cases-completed message as a message panel with a yellow star icon and
 * a single "Choose next device" action.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.messages;

import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.ui.framework.ui_messages.panels.MessagePanelBase;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AllDeviceTestcasesCompletedPanel extends MessagePanelBase {

    private static final long serialVersionUID = 1L;

    AllDeviceTestcasesCompletedPanel(AllDeviceTestcasesCompletedMessage message) {
        super(message.getMessage(), ScriptingUIDefines.s_starYellow24);

        setAction(createBackToDevicesAction(message.getModel()));
    }

    /**
     * The action asks the model to select its currently selected test cycle again, returning the
     * view to that cycle's level, where another device can be chosen; nothing on the panel itself
     * is changed here.
     */
    private Action createBackToDevicesAction(final TestcycleRuntimeModel model) {

        return new AbstractAction("Choose next device") {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {

                model.selectTestcycle(model.getSelectedTestcycle());
            }
        };
    }
}
