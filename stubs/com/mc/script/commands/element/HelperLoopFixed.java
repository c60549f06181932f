// Stand-in for the maker's classic script command model: the LoopFixed helper of a command.
package com.mc.script.commands.element;

public class HelperLoopFixed extends ElementHelper {

    public HelperLoopFixed() {
        putInt("IterationCount", 0);
        putString("IterationCountString", "1");
    }
}
