// Stand-in for the maker's classic script command model: the ExtractTextObject command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class ExtractTextObject extends ElementInstance {

    public ExtractTextObject(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected ExtractTextObject(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putString("DeviceObjectId", "");
        putBool("UseDescription", false);
        putString("DeviceXMLString", "");
        putString("VariableToFill", "");
        putDouble("Timeout", 30);
        putBool("FailOnTimeout", true);
        putString("MainCategory", "");
        putInt("ErrorCodeValue", 0);
        putString("SubCategory", "");
        putString("ErrorType", "");
        putString("ScriptReturnCode", "Failure");
        putString("ResultMessage", "");
        putString("FailMessage", "");
        putBool("CheckPoint", true);
        putString("Comment", "");
    }
}
