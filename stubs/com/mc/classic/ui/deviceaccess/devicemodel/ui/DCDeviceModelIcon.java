// Stand-in for the classic device model icon: a label showing a device model's name, lock and recording state.
package com.mc.classic.ui.deviceaccess.devicemodel.ui;

import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

public class DCDeviceModelIcon extends JLabel {

    private final boolean m_antialias;
    private LegacyDeviceModel m_deviceModel;

    public DCDeviceModelIcon(int iconTextGap, boolean antialias) {
        m_antialias = antialias;
        setIconTextGap(iconTextGap);
        setOpaque(true);
    }

    public LegacyDeviceModel getDeviceModel() {
        return m_deviceModel;
    }

    public void setDeviceModel(LegacyDeviceModel deviceModel) {
        m_deviceModel = deviceModel;
        if (deviceModel == null) {
            setText("");
            return;
        }
        StringBuilder text = new StringBuilder(deviceModel.toString());
        if (deviceModel.getLocked()) {
            text.append(" [locked]");
        }
        if (deviceModel.getRecording()) {
            text.append(" [recording]");
        }
        setText(text.toString());
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (m_antialias) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        super.paintComponent(g);
    }
}
