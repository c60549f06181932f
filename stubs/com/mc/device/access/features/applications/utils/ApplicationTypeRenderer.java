// Stand-in for the device access library's application type renderer.
package com.mc.device.access.features.applications.utils;

import com.mc.common.ApplicationType;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class ApplicationTypeRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        Object text = value;
        if (value == ApplicationType.ANDROID_APK) {
            text = "Android application (.apk)";
        } else if (value == ApplicationType.IPHONE) {
            text = "iPhone application (.app, .ipa)";
        }
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}
