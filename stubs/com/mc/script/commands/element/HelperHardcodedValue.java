// Stand-in for the maker's classic script command model: the HardcodedValue helper of a command.
package com.mc.script.commands.element;

public class HelperHardcodedValue extends ElementHelper {

    public HelperHardcodedValue() {
        putString("Value", "");
        putString("Type", "");
    }
}
