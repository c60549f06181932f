// Stand-in for the web command recorder: watches a virtual device's browser; a virtual device runs no browser, so nothing is recorded.
package com.mc.device.access.web_framework;

import com.mc.api.webtest.ClientConfig;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;

public class WebCommandRecorder {

    private final DeviceAccessContext m_context;
    private final ClientConfig m_clientConfig;
    private DeviceModel m_device;
    private WebCommandOperations m_operations;
    private boolean m_recording;

    public WebCommandRecorder(DeviceAccessContext context, ClientConfig clientConfig) {
        m_context = context;
        m_clientConfig = clientConfig;
    }

    public synchronized void setDevice(DeviceModel device, WebCommandOperations operations) {
        m_device = device;
        m_operations = operations;
    }

    public synchronized void startRecording() {
        m_recording = m_device != null && m_operations != null;
        if (m_recording) {
            m_device.getDeviceIF().executeCommand("web recording on " + m_clientConfig.getHost() + ":" + m_clientConfig.getPort());
        }
    }

    public synchronized void stopRecording() {
        if (m_recording) {
            m_device.getDeviceIF().executeCommand("web recording off");
        }
        m_recording = false;
    }
}
