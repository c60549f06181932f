/*
 * Carries the notice that a whole test cycle has finished, holding that cycle's controller, whose
 * per-device test case controllers the panel watches for result saving, and the runtime model used
 * to show results.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.messages;

import com.mc.scripting.ui.testcycles.controllers.TestcycleController;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.ui.framework.ui_messages.UIMessage;

public class TestcycleCompletedMessage extends UIMessage {

    private final TestcycleRuntimeModel m_model;
    private final TestcycleController m_testcycle;

    public TestcycleCompletedMessage(TestcycleController testcycle,
            TestcycleRuntimeModel model) {

        super("Test cycle completed", model.getContext());

        m_model = model;
        m_testcycle = testcycle;
    }

    TestcycleController getTestcycle() {
        return m_testcycle;
    }

    TestcycleRuntimeModel getModel() {
        return m_model;
    }
}
