// Stand-in for the maker's classic script command model: the ClickText command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class ClickText extends ElementInstance {

    public ClickText(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected ClickText(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putString("TextToClick", "");
        putBool("UseDescription", false);
        putString("ObjectToClick", "");
        putInt("XOffset", 0);
        putInt("YOffset", 0);
        putInt("HoldTime", 50);
        putString("DeviceXMLString", "");
        putInt("TextIndex", 1);
        putString("TextIndexString", "");
        putDouble("Timeout", 30.0);
        putBool("FailOnTimeout", true);
        putInt("MarginPercent", -1);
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
