// Stand-in for the application details panel: the description of an application and how it can be sent to the device.
package com.mc.device.access.features.applications.views;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.applications.utils.ApplicationPresentationUtils;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.ApplicationDescriptor;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ApplicationDetailsPanel extends JPanel {

    private final ApplicationDescriptor m_application;
    private final DeviceModel m_device;
    private final DeviceAccessContext m_context;
    private final JLabel m_description = new JLabel();
    private final JLabel m_uploadOptions = new JLabel();

    public ApplicationDetailsPanel(ApplicationDescriptor application, DeviceModel device, DeviceAccessContext context) {
        super(new BorderLayout());
        m_application = application;
        m_device = device;
        m_context = context;
        add(m_description, BorderLayout.CENTER);
        add(m_uploadOptions, BorderLayout.SOUTH);
    }

    public void loadDescription() {
        m_description.setText(ApplicationPresentationUtils.createApplicationDescription(m_application, m_context));
        if (m_device != null) {
            boolean cable = m_context.getApplicationManager().getDeliveryManager().canUploadApplication(m_application,
                    m_device.getDeviceIF(), m_context.getApplicationManager().getApplicationsFiles(m_application));
            boolean sms = m_context.getApplicationManager().getDeliveryManager().canSMSApplication(m_application,
                    m_device.getDeviceIF());
            m_uploadOptions.setText("Data cable: " + (cable ? "yes" : "no") + ", SMS: " + (sms ? "yes" : "no"));
        }
    }

    public void setUploadOptionsVisisble(boolean visible) {
        m_uploadOptions.setVisible(visible);
    }
}
