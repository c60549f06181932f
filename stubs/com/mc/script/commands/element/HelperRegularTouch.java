// Stand-in for the maker's classic script command model: the RegularTouch helper of a command.
package com.mc.script.commands.element;

public class HelperRegularTouch extends ElementHelper {

    public HelperRegularTouch() {
        putInt("LocationX", 0);
        putInt("LocationY", 0);
        putInt("HoldTime", 200);
        putInt("LastFoundX", 0);
        putInt("LastFoundY", 0);
    }
}
