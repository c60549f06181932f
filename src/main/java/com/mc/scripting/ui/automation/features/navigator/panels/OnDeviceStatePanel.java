/*
 * Navigator header for one on-device state, titled with the state's friendly name and carrying its
 * internal name. Its decoration replaces the base one with a green-to-white backdrop and a bottom
 * divider.
 */
package com.mc.scripting.ui.automation.features.navigator.panels;

import com.mc.scripting.ui.automation.features.ondevice.OnDeviceState;

import java.awt.Color;
import java.awt.GradientPaint;

import javax.swing.BorderFactory;

import org.jdesktop.swingx.painter.MattePainter;

public class OnDeviceStatePanel extends NavigatorStatePanel {

    private static final long serialVersionUID = 1L;

    private final static Color s_color1 = new Color(160, 220, 160);
    private final static Color s_color2 = new Color(255, 255, 255);
    /**
     * Fades from light green at y 0 to white at y 30; as a non-cyclic paint it stays white below
     * that.
     */
    private final static GradientPaint s_panelBackgroundPaint = new GradientPaint(0, 0, s_color1, 0, 30, s_color2);

    public OnDeviceStatePanel(OnDeviceState state) {
        super(state.getUserFriendlyName(), state.getName());
    }

    @Override
    protected void decoratePanel() {
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
        setBackgroundPainter(new MattePainter(s_panelBackgroundPaint));
    }
}
