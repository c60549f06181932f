// Stand-in for the maker's classic UI library: card layout whose card changes would slide over an overlay pane; here they switch at once.
package com.mc.classic.ui.components.layoutmanagers.slidelayout;

import java.awt.CardLayout;
import java.awt.Component;

/** Switches cards at once: there is no slide, so the overlay pane and the duration go unused. */
public class SlideCardLayout extends CardLayout {
    private static final long serialVersionUID = 1L;

    public SlideCardLayout(Component overlayPane) {
    }

    public void setAnimationDuration(int millis) {
    }
}
