// Stand-in for the maker's classic script command model: the ExtractImage helper of a command.
package com.mc.script.commands.element;

public class HelperExtractImage extends ElementHelper {

    public HelperExtractImage() {
    }
}
