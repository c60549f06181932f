// Stand-in for the maker's classic script command model: the WaitObjectBase helper of a command.
package com.mc.script.commands.element;

public class HelperWaitObjectBase extends ElementHelper {

    public HelperWaitObjectBase() {
        putBool("UseDescription", false);
        putString("DeviceXMLString", "");
        putString("ActiveVariableHelper", "HelperWaitTextObject");
    }
}
