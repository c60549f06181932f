// Stand-in for the phone snapshot view with a selectable region: the user drags a rectangle on the device image.
package com.mc.device.access.utils.snapshot;

import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.images.ImageLabel;
import com.mc.ui.framework.components.images.SelectableImage;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.Timer;

public class SelectablePhoneSnapshot extends LoadablePhoneSnapshot {

    private static final int s_BLINK_MILLIS = 500;

    private Rectangle m_selectedArea;
    private Timer m_blinkTimer;

    public SelectablePhoneSnapshot(DAStudioContext context) {
        super(context);
    }

    /** A label whose area can be selected. */
    @Override
    protected ImageLabel createImageLabel(Context context) {
        return new SelectableImage();
    }

    private SelectableImage selectable() {
        return getImage() instanceof SelectableImage ? (SelectableImage) getImage() : null;
    }

    /** Told (with an area selected event) when the user selects an area. */
    public void addActionListener(ActionListener listener) {
        if (selectable() != null) {
            selectable().addActionListener(listener);
        }
    }

    public Rectangle getSelectedArea() {
        if (selectable() != null) {
            return selectable().getSelectedArea();
        }
        return m_selectedArea == null ? null : new Rectangle(m_selectedArea);
    }

    public void setSelectedArea(Rectangle area) {
        m_selectedArea = area == null ? null : new Rectangle(area);
        if (selectable() != null) {
            selectable().setSelectedArea(area);
        }
        repaint();
    }

    public void selectAll() {
        setSelectedArea(new Rectangle(getImageSize()));
    }

    public void setSelectionEnabled(boolean enabled) {
        if (selectable() != null) {
            selectable().setSelectable(enabled);
        }
    }

    /** The device image as given, before any display transformation. */
    public BufferedImage getDeviceImage() {
        return getOriginalImage();
    }

    /** Makes the selection blink, to show the area is waited on. */
    public void setBlinkingCursor() {
        turnoffBlinkingCursor();
        m_selectedArea = getSelectedArea();
        m_blinkTimer = new Timer(s_BLINK_MILLIS, new ActionListener() {
            private boolean m_shown = true;

            @Override
            public void actionPerformed(ActionEvent e) {
                m_shown = !m_shown;
                if (selectable() != null) {
                    selectable().setSelectedArea(m_shown ? m_selectedArea : null);
                }
            }
        });
        m_blinkTimer.start();
    }

    public void turnoffBlinkingCursor() {
        if (m_blinkTimer != null) {
            m_blinkTimer.stop();
            m_blinkTimer = null;
            if (selectable() != null) {
                selectable().setSelectedArea(m_selectedArea);
            }
        }
    }

    @Override
    public void cleanup() {
        turnoffBlinkingCursor();
        super.cleanup();
    }
}
