/*
 * Announces that certification has finished on a device, and carries the application controller
 * and the device so that a panel can build a submit action from them. The message name is bound
 * from the device name. The context comes from the runtime model.
 */
package com.mc.scripting.ui.proofcenter.views.messages;

import com.mc.common.resource.Messages;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.proofcenter.controllers.CertificationApplicationController;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.ui.framework.ui_messages.UIMessage;

public class CertificationCompletedOnDeviceMessage extends UIMessage {
    private final CertificationApplicationController m_application;
    private final DeviceModel m_device;

    public CertificationCompletedOnDeviceMessage(CertificationApplicationController application,
                                                 DeviceModel device,
                                                 TestcycleRuntimeModel model) {
        // getContext casts this context back to ScriptingContext, so the model's context has to be
        // a ScriptingContext or that getter throws ClassCastException.
        super(createName(device), model.getContext());

        m_device = device;
        m_application = application;
    }

    public CertificationApplicationController getApplication() {
        return m_application;
    }

    public DeviceModel getDevice() {
        return m_device;
    }

    @Override
    public ScriptingContext getContext() {
        return (ScriptingContext) m_context;
    }

    private static String createName(DeviceModel device) {
        return Messages.bind("Certification completed on {0}", device.getDeviceName());
    }
}
