// Stand-in for the maker's classic script command model: the CaptureFromDevice command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class CaptureFromDevice extends ElementInstance {

    public CaptureFromDevice(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected CaptureFromDevice(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putString("ActiveCaptureHelper", "HelperExtractImage");
        putString("CaptureTarget", "PROOF");
        putString("VariableName", "");
        putBool("CheckPoint", false);
        putString("Comment", "");
    }
}
