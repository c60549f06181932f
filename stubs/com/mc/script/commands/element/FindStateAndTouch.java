// Stand-in for the maker's classic script command model: the FindStateAndTouch command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class FindStateAndTouch extends ElementInstance {

    public FindStateAndTouch(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected FindStateAndTouch(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putDouble("Timeout", 30.0);
        putBool("FailOnTimeout", true);
        putString("FailMessage", "FindStateAndTouch failed to match state");
        putInt("TouchXOffset", 0);
        putInt("TouchYOffset", 0);
        putString("ScriptReturnCode", "Failure");
        putBool("IsReturnCodeGlobal", true);
        putInt("HoldTime", 200);
        putInt("DelayTime", 1);
        putString("VkeyString", "[Touch(-1,-1)]");
        putString("KeyMode", "Alpha");
        putString("ErrorType", "");
        putString("MainCategory", "");
        putInt("ErrorCodeValue", 0);
        putString("SubCategory", "");
        putBool("CheckPoint", true);
        putString("Comment", "");
    }
}
