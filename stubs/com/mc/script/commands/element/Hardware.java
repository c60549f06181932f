// Stand-in for the maker's classic script command model: the Hardware command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class Hardware extends ElementInstance {

    public Hardware(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected Hardware(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putInt("ExtensionNum", 0);
        putInt("SelectedSimCardId", 0);
        putBool("ConnectSwitch", true);
        putInt("OrientationState", 0);
        putString("SendString", "");
        putBool("EnableFlip", false);
        putBool("CheckPoint", false);
        putString("Comment", "");
    }
}
