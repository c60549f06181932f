// Stand-in for the maker's classic script command model: the PickData command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class PickData extends ElementInstance {

    public PickData(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected PickData(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putString("DeviceObjectId", "");
        putString("DeviceXMLString", "");
        putString("PickerWheelValues", "");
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
