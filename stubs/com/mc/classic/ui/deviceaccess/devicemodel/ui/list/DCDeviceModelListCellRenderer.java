// Stand-in for the classic device model list renderer: the device's name with a small picture of its screen.
package com.mc.classic.ui.deviceaccess.devicemodel.ui.list;

import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.device.access.utils.DeviceControllerUtils;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class DCDeviceModelListCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof LegacyDeviceModel) {
            LegacyDeviceModel model = (LegacyDeviceModel) value;
            setText(model.toString());
            setIcon(DeviceControllerUtils.retrieveDeviceController(model.getDeviceModel()).getDeviceIcon());
        }
        return this;
    }
}
