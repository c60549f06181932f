// Stand-in for the video type renderer of the device access library: shows a video format by its file kind.
package com.mc.device.access.features.history.utils;

import com.mc.api.device.helper.VideoHelper;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class VideoTypeRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        Object text = value;
        if (value instanceof VideoHelper.VideoType) {
            text = ((VideoHelper.VideoType) value).name() + " video (." + ((VideoHelper.VideoType) value).name().toLowerCase() + ")";
        }
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}
