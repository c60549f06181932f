// Stand-in for the maker's classic script command model: the FindAndTouch command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class FindAndTouch extends ElementInstance {

    public FindAndTouch(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected FindAndTouch(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putDouble("Timeout", 30.00);
        putBool("FailOnTimeout", true);
        putString("FailMessage", "FindAndTouch failed to match image");
        putString("ScriptReturnCode", "Failure");
        putBool("IsReturnCodeGlobal", true);
        putInt("TouchXOffset", 0);
        putInt("TouchYOffset", 0);
        putInt("HoldTime", 200);
        putInt("DelayTime", 1);
        putString("VkeyString", "[Touch(-1,-1)]");
        putString("KeyMode", "Alpha");
        putString("ErrorType", "");
        putString("MainCategory", "");
        putInt("ErrorCodeValue", 1);
        putString("SubCategory", "");
        putBool("CheckPoint", true);
        putString("Comment", "");
    }

    public HelperWaitImage getAlwaysHelperWaitImage() {
        return getAlwaysHelper(HelperWaitImage.class);
    }
}
