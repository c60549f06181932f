/*
 * Renders list cells through the default renderer, then rewrites only the text of String values by
 * splitting camel-case words.
 */
package com.mc.scripting.ui.common.utils;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a device attribute type name as words: "DeviceType" shows as "Device Type".
 */
public class AttributeTypeRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof String) {
            // A space goes only after a lowercase letter or digit, so "Port2Name" becomes "Port2
            // Name" while "HTTPServer" stays unchanged.
            setText(((String) value).replaceAll("(?<=[a-z0-9])(?=[A-Z])", " "));
        }
        return this;
    }
}
