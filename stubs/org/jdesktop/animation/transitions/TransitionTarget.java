// Stand-in for the animated-transitions library's target: the component state a transition moves to.
package org.jdesktop.animation.transitions;

public interface TransitionTarget {
    void setupNextScreen();
}
