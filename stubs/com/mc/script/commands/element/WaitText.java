// Stand-in for the maker's classic script command model: the WaitText command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class WaitText extends ElementInstance {

    public WaitText(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected WaitText(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putDouble("Timeout", 30.0);
        putBool("FailOnTimeout", true);
        putString("FailMessage", "");
        putBool("CheckPoint", true);
        putString("Comment", "");
        putString("ScriptReturnCode", "Failure");
        putBool("IsReturnCodeGlobal", true);
        putString("ResultMessage", "");
        putString("ErrorType", "");
        putString("MainCategory", "");
        putInt("ErrorCodeValue", 0);
        putString("SubCategory", "");
    }

    public HelperWaitText getAlwaysHelperWaitText() {
        return getAlwaysHelper(HelperWaitText.class);
    }

    public HelperWaitText getHelperWaitText() {
        return getHelper(HelperWaitText.class);
    }
}
