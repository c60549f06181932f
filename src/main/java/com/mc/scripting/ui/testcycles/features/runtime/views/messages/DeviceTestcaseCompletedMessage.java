/*
 * Carries the notice that one device test case has finished, holding the runtime model and the
 * controller of the test case to show next, both read by DeviceTestcaseCompletedPanel when it
 * builds its action.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.messages;

import com.mc.scripting.ui.testcycles.controllers.TestcycleDeviceTestcaseController;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.ui.framework.ui_messages.UIMessage;

public class DeviceTestcaseCompletedMessage extends UIMessage {

    private final TestcycleRuntimeModel m_model;
    private final TestcycleDeviceTestcaseController m_nextTestcase;

    public DeviceTestcaseCompletedMessage(TestcycleDeviceTestcaseController nextTestcase,
            TestcycleRuntimeModel model) {

        super("Test case completed", model.getContext());

        m_model = model;
        m_nextTestcase = nextTestcase;
    }

    TestcycleRuntimeModel getModel() {
        return m_model;
    }

    TestcycleDeviceTestcaseController getNextTestcase() {
        return m_nextTestcase;
    }
}
