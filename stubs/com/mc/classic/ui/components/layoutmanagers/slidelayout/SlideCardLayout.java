// Stand-in for the maker's classic UI library: card layout whose card changes would slide over an overlay pane; here they switch at once.
package com.mc.classic.ui.components.layoutmanagers.slidelayout;

import java.awt.CardLayout;
import java.awt.Component;

public class SlideCardLayout extends CardLayout {
    private static final long serialVersionUID = 1L;

    private final Component m_overlayPane;
    private int m_animationDuration;

    public SlideCardLayout(Component overlayPane) {
        m_overlayPane = overlayPane;
    }

    public Component getOverlayPane() {
        return m_overlayPane;
    }

    /** Kept for the caller; the stand-in shows the next card at once (no animation). */
    public void setAnimationDuration(int millis) {
        m_animationDuration = millis;
    }

    public int getAnimationDuration() {
        return m_animationDuration;
    }
}
