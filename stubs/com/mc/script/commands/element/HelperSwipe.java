// Stand-in for the maker's classic script command model: the Swipe helper of a command.
package com.mc.script.commands.element;

public class HelperSwipe extends ElementHelper {

    public HelperSwipe() {
        putInt("StartX", 0);
        putInt("StartY", 0);
        putInt("EndX", 0);
        putInt("EndY", 0);
        putInt("Duration", 200);
        putInt("LastFoundX", 0);
        putInt("LastFoundY", 0);
    }

    public void setDuration(int value) {
        putInt("Duration", value);
    }

    public void setEndX(int value) {
        putInt("EndX", value);
    }

    public void setEndY(int value) {
        putInt("EndY", value);
    }
}
