/*
 * Renders the device combo entries. Null becomes the text "All project devices", any value shown
 * without a device context becomes bracketed text, and an Integer is looked up as a device id and
 * drawn with a SmallDeviceInfoPanel. The two panels are created once and reused for every cell, so
 * each call resets their content and colours.
 */
package com.mc.scripting.ui.common.views.project.panel;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import net.miginfocom.swing.MigLayout;

public class DeviceListRenderer implements ListCellRenderer {

    private static final long serialVersionUID = 1L;
    final DeviceAccessContext deviceContext;
    private final SmallDeviceInfoPanel devPanel;
    private final TextPanel textPanel;

    /**
     * Label holder whose setForeground reaches the label, so selection colours show on the text.
     */
    class TextPanel extends JPanel {

        private static final long serialVersionUID = 1L;

        private final JLabel label = new JLabel();

        TextPanel() {
            label.setOpaque(false);
            setLayout(new MigLayout("fill", "3[]3", "5[]5"));
            add(label);
            setOpaque(true);
        }

        public void setText(String text) {
            label.setText(text);
        }

        @Override
        public void setForeground(Color fg) {
            super.setForeground(fg);
            for (Component c : getComponents()) {
                c.setForeground(fg);
            }
        }
    }

    public DeviceListRenderer(DeviceAccessContext deviceContext) {
        devPanel = new SmallDeviceInfoPanel();
        textPanel = new TextPanel();
        this.deviceContext = deviceContext;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JPanel panel;
        // Null is checked first so the all-devices entry renders even when there is no device
        // context.
        if (value == null) {
            textPanel.setText("All project devices");
            panel = textPanel;
        } else if (deviceContext == null) {
            textPanel.setText("[" + value + "]");
            panel = textPanel;
        } else if (value instanceof Integer) {
            int mcd = (Integer) value;
            DeviceModel devModel = deviceContext.getDeviceManager().getDevice(mcd);
            devPanel.display(devModel);
            panel = devPanel;
        } else {
            // Only Integer ids are expected in the combo model, and any other type fails here.
            throw new IllegalStateException("Provided value is of unknown type: " + value);
        }
        setColors(panel, list, isSelected);
        return panel;
    }

    /**
     * Uses the list's selection colours for the highlighted entry and its normal colours
     * otherwise. Without this, the reused panels would keep the previous cell's colours.
     */
    public void setColors(JPanel panel, JList list, boolean selected) {
        if (selected) {
            panel.setBackground(list.getSelectionBackground());
            panel.setForeground(list.getSelectionForeground());
        }
        else {
            panel.setBackground(list.getBackground());
            panel.setForeground(list.getForeground());
        }
    }
}
