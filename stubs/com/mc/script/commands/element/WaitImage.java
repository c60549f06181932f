// Stand-in for the maker's classic script command model: the WaitImage command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class WaitImage extends ElementInstance {

    public WaitImage(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected WaitImage(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putDouble("Timeout", 30);
        putBool("FailOnTimeout", true);
        putString("FailMessage", "");
        putString("ScriptReturnCode", "Failure");
        putBool("IsReturnCodeGlobal", true);
        putString("ResultMessage", "");
        putString("ErrorType", "");
        putString("MainCategory", "");
        putInt("ErrorCodeValue", 0);
        putString("SubCategory", "");
        putBool("CheckPoint", true);
        putString("Comment", "");
    }

    public HelperWaitImage getAlwaysHelperWaitImage() {
        return getAlwaysHelper(HelperWaitImage.class);
    }

    public HelperWaitImage getHelperWaitImage() {
        return getHelper(HelperWaitImage.class);
    }
}
