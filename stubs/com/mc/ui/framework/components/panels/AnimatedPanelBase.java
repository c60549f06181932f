// Stand-in for the framework's animated panel: a SwingX panel that changes to the next state of its transition target.
package com.mc.ui.framework.components.panels;

import java.awt.Container;

import org.jdesktop.animation.transitions.TransitionTarget;
import org.jdesktop.swingx.JXPanel;

/** The change is applied at once (no animation), then the container is laid out again. */
public abstract class AnimatedPanelBase extends JXPanel {

    private static final long serialVersionUID = 1L;

    protected abstract TransitionTarget createTransitionTarget();

    public void runTransition(int duration) {
        runTransition(duration, this);
    }

    /** Moves to the next screen the target sets up, and lays the container out again. */
    public void runTransition(int duration, Container container) {
        createTransitionTarget().setupNextScreen();
        Container target = container != null ? container : this;
        target.invalidate();
        target.validate();
        target.repaint();
    }
}
