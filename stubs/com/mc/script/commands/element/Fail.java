// Stand-in for the maker's classic script command model: the Fail command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class Fail extends ElementInstance {

    public Fail(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected Fail(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putBool("IsSuccess", false);
        putString("ScriptReturnCode", "Failure");
        putBool("IsReturnCodeGlobal", true);
        putString("ResultMessage", "");
        putString("MainCategory", "");
        putInt("ErrorCodeValue", 0);
        putString("SubCategory", "");
        putString("ErrorType", "");
        putBool("CheckPoint", true);
        putString("Comment", "");
    }

    @Override
    public boolean supportsReturn() {
        return true;
    }
}
