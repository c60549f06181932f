// Stand-in for the maker's classic script command model: the WaitState command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class WaitState extends ElementInstance {

    public WaitState(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected WaitState(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putDouble("Timeout", 30.0);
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

    public HelperWaitState getAlwaysHelperWaitState() {
        return getAlwaysHelper(HelperWaitState.class);
    }

    public HelperWaitState getHelperWaitState() {
        return getHelper(HelperWaitState.class);
    }
}
