/*
 * Carries the notice shown when every test case for one device has finished; its text names the
 * device, and it keeps the runtime model that its panel uses to return to device choice.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.messages;

import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.ui.framework.ui_messages.UIMessage;

public class AllDeviceTestcasesCompletedMessage extends UIMessage {

    private final TestcycleRuntimeModel m_model;

    public AllDeviceTestcasesCompletedMessage(DeviceModel device,
            TestcycleRuntimeModel model) {

        super("All test cases completed for " + device.getDeviceName(),
                model.getContext());

        m_model = model;
    }

    TestcycleRuntimeModel getModel() {
        return m_model;
    }
}
