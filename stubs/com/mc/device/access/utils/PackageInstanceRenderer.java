// Stand-in for the package instance renderer of the device access library: shows a package by its name.
package com.mc.device.access.utils;

import com.mc.obmodel.PackageInstance;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class PackageInstanceRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        Object text = value instanceof PackageInstance ? ((PackageInstance) value).getName() : value;
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}
