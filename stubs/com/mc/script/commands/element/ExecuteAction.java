// Stand-in for the maker's classic script command model: the ExecuteAction command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class ExecuteAction extends ElementInstance {

    public ExecuteAction(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected ExecuteAction(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putDouble("Timeout", 30.0);
        putBool("FailOnTimeout", true);
        putString("FailMessage", "");
        putString("ErrorType", "");
        putString("MainCategory", "");
        putInt("ErrorCodeValue", 0);
        putString("SubCategory", "");
        putBool("CheckPoint", false);
        putString("Comment", "");
        putString("ProofType", "NONE");
        putInt("AudioVideoProofFrameRate", 25);
        putString("VideoFormat", "MPEG");
        putBool("IncludeAudio", false);
        putInt("ImageInterval", 5);
    }

    public HelperScriptParam growHelperScriptParam() {
        return growHelper(HelperScriptParam.class);
    }

    public void setPath(String value) {
        putString("Path", value);
    }

    public void setProofType(String value) {
        putString("ProofType", value);
    }

    public void setTimeout(double value) {
        putDouble("Timeout", value);
    }
}
