/*
 * Draws list rows that hold a DeviceController or a DeviceModel as the device's name. Any other
 * value keeps the default rendering. When the list uses a DeviceSlotSelectionModel, each row is
 * given a height of 32. Rows that are not selected in the current slot are drawn black if no slot
 * holds the device and gray if some slot already holds it.
 */
package com.mc.scripting.ui.automation.views.testcases.panels;

import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class DeviceNameListCellRenderer extends DefaultListCellRenderer
{
    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus)
    {
        Component component = super.getListCellRendererComponent(list, value,
                index, isSelected, cellHasFocus);
        ListSelectionModel selectionModel = list.getSelectionModel();
        // Stays null for values of other types, which skips all the changes below.
        DeviceModel device = null;
        if (value instanceof DeviceController)
        {
            DeviceController deviceController = (DeviceController) value;
            device = deviceController.getModel();
        } 
        else if (value instanceof DeviceModel)
        {
            device = (DeviceModel) value;
        }

        if (device != null)
        {
            if (component instanceof JLabel)
            {
                JLabel label = (JLabel) component;
                label.setText(device.getDeviceName());
            }
            if (selectionModel instanceof DeviceSlotSelectionModel)
            {
                component.setPreferredSize(new Dimension(0, 32));
                DeviceSlotSelectionModel slotModel = (DeviceSlotSelectionModel) selectionModel;
                // The selected row keeps the default renderer's selection colors; only the other
                // rows are tinted.
                if (!slotModel.isSelectedIndex(index))
                {
                    boolean available = true;
                    // getSlotSelection returns a fresh copy on each call, and devices are matched
                    // by identity. For example, if slot "Primary" holds device A while the current
                    // slot is another one, row A is not selected there and is drawn gray.
                    for (DeviceModel selection : slotModel.getSlotSelection().values())
                    {
                        if (selection == device)
                        {
                            available = false;
                        }
                    }
                    if (available)
                    {
                        component.setForeground(Color.BLACK);
                    } else
                    {
                        component.setForeground(Color.GRAY);
                    }
                }
            }
        }
        return component;
    }
}
