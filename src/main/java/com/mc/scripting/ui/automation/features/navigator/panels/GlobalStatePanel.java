/*
 * A state header for the global state, with an empty relative path, drawn with a warm-tinted
 * gradient in place of the default gray one, above the same one-pixel light gray bottom rule.
 */
package com.mc.scripting.ui.automation.features.navigator.panels;

import com.mc.common.resource.Messages;

import java.awt.Color;
import java.awt.GradientPaint;

import javax.swing.BorderFactory;

import org.jdesktop.swingx.painter.MattePainter;

public class GlobalStatePanel extends NavigatorStatePanel {

    private static final long serialVersionUID = 1L;

    private static final Color          s_color1 = new Color(255, 220, 200);
    private static final Color          s_color2 = new Color(255, 255, 255);
    /**
     * The gradient runs vertically, from the tinted color at the top to white 30 pixels down.
     */
    private static final GradientPaint  s_panelBackgroundPaint =
            new GradientPaint(0, 0, s_color1,
                              0, 30, s_color2);

    public GlobalStatePanel() {
        super(Messages.MSG_COMPONENT_GLOBAL_STATE, "");
    }

    @Override
    protected void decoratePanel() {
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
        setBackgroundPainter(new MattePainter(s_panelBackgroundPaint));
    }

}
