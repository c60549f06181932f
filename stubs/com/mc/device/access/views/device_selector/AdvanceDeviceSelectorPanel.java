// Stand-in for the advanced device selector panel: the device list with a name filter.
package com.mc.device.access.views.device_selector;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.utils.DeviceNameFilter;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AdvanceDeviceSelectorPanel extends DeviceSelectorPanel {

    private final String m_keyPrefix;
    private final AtomicReference<String> m_nameFilter = new AtomicReference<>("");
    private final JTextField m_filterField = new JTextField();

    public AdvanceDeviceSelectorPanel(String keyPrefix, DeviceAccessContext context) {
        super(context);
        m_keyPrefix = keyPrefix;
        m_filterField.setToolTipText("Filter devices by name");
        add(m_filterField, BorderLayout.NORTH);
        m_deviceList.setFilters(Collections.singletonList(new DeviceNameFilter(m_nameFilter)));
        m_filterField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                filterChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                filterChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                filterChanged();
            }
        });
    }

    private void filterChanged() {
        m_nameFilter.set(m_filterField.getText());
        m_deviceList.refresh();
    }
}
