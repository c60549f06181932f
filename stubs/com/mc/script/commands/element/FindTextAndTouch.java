// Stand-in for the maker's classic script command model: the FindTextAndTouch command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class FindTextAndTouch extends ElementInstance {

    public FindTextAndTouch(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected FindTextAndTouch(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putDouble("Timeout", 30.0);
        putBool("FailOnTimeout", true);
        putString("FailMessage", "FindAndTouch failed to find text");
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
