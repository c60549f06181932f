// Stand-in for the maker's classic script command model: the AdvancedFindAndTouch command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class AdvancedFindAndTouch extends ElementInstance {

    public AdvancedFindAndTouch(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected AdvancedFindAndTouch(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putString("ActiveFindHelper", "HelperWaitImage");
        putString("ActiveTouchHelper", "HelperRegularTouch");
        putDouble("Timeout", 30);
        putBool("FailOnTimeout", true);
        putString("MainCategory", "");
        putInt("ErrorCodeValue", 0);
        putString("SubCategory", "");
        putString("ErrorType", "");
        putBool("CheckPoint", true);
        putString("Comment", "");
        putString("ScriptReturnCode", "Failure");
        putString("ResultMessage", "");
        putString("FailMessage", "");
    }

    public HelperSwipe getAlwaysHelperSwipe() {
        return getAlwaysHelper(HelperSwipe.class);
    }

    public void setActiveFindHelper(String value) {
        putString("ActiveFindHelper", value);
    }

    public void setActiveTouchHelper(String value) {
        putString("ActiveTouchHelper", value);
    }

    public void setHelperWaitImage(HelperWaitImage helper) {
        setHelper(HelperWaitImage.class, helper);
    }
}
