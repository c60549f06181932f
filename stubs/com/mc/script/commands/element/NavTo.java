// Stand-in for the maker's classic script command model: the NavTo command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class NavTo extends ElementInstance {

    public NavTo(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected NavTo(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putBool("UseRecorded", true);
        putInt("WaitType", 0);
        putInt("HoldTime", 200);
        putInt("DelayTime", 500);
        putString("VkeyString", "");
        putString("KeyMode", "Alpha");
        putDouble("Timeout", 5.0);
        putBool("FailOnTimeout", true);
        putString("FailMessage", "");
        putInt("LoopCount", 5);
        putBool("CheckPoint", true);
        putString("Comment", "");
    }

    @Override
    public boolean supportsChildren() {
        return true;
    }

    public HelperResource getHelperResource() {
        return getHelper(HelperResource.class);
    }
}
