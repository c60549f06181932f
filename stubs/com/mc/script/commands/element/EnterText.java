// Stand-in for the maker's classic script command model: the EnterText command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class EnterText extends ElementInstance {

    public EnterText(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected EnterText(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putString("TextToEnter", "");
        putBool("UseDescription", false);
        putBool("ClickToFocus", true);
        putString("DeviceObjectId", "");
        putBool("ClearTextFirst", false);
        putBool("isPasswordField", false);
        putBool("ClearSecureField", false);
        putString("DeviceXMLString", "");
        putDouble("Timeout", 30.0);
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
