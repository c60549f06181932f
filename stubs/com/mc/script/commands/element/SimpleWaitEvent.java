// Stand-in for the maker's classic script command model: the SimpleWaitEvent command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class SimpleWaitEvent extends ElementInstance {

    public SimpleWaitEvent(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected SimpleWaitEvent(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putString("ActiveHelperClassName", "");
        putDouble("Timeout", 30.0);
        putBool("FailOnTimeout", true);
        putBool("CheckPoint", true);
        putString("Comment", "");
        putString("MainCategory", "");
        putInt("ErrorCodeValue", 0);
        putString("ErrorType", "");
        putString("FailMessage", "");
    }

    public void setActiveHelperClassName(String value) {
        putString("ActiveHelperClassName", value);
    }

    public void setHelperWaitObjectBase(HelperWaitObjectBase helper) {
        setHelper(HelperWaitObjectBase.class, helper);
    }

    public void setHelperWebWait(HelperWebWait helper) {
        setHelper(HelperWebWait.class, helper);
    }

    public void setTimeout(double value) {
        putDouble("Timeout", value);
    }
}
