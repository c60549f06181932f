// Stand-in for the device selector panel of the device access library: a list of the devices to pick one from.
package com.mc.device.access.views.device_selector;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DevicePopupProvider;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.views.device.list.DeviceSelectorListPane;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class DeviceSelectorPanel extends JPanel {

    protected final DeviceAccessContext m_context;
    protected final DeviceSelectorListPane m_deviceList;

    public DeviceSelectorPanel(DeviceAccessContext context) {
        super(new BorderLayout());
        m_context = context;
        m_deviceList = new DeviceSelectorListPane(context);
        add(m_deviceList, BorderLayout.CENTER);
    }

    public void addDeviceSelectionListener(DeviceProvider.DeviceSelectionListener listener) {
        m_deviceList.addSelectionListener(listener);
    }

    public void setDevicePopupProvider(DevicePopupProvider popupProvider) {
        m_deviceList.setDevicePopupProvider(popupProvider);
    }
}
