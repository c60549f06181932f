// Stand-in for the maker's classic script command model: the SendKeys command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class SendKeys extends ElementInstance {

    public SendKeys(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected SendKeys(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putBool("UseRecorded", true);
        putBool("NoWaitForKeyPresses", false);
        putBool("UseWaitImage", false);
        putInt("TotalWait", 200);
        putInt("HoldTime", 200);
        putInt("DelayTime", 500);
        putString("VkeyString", "");
        putString("KeyMode", "Alpha");
        putBool("SendOnlyTouchDown", false);
        putDouble("Timeout", 30.0);
        putBool("FailOnTimeout", true);
        putString("FailMessage", "");
        putString("ErrorType", "");
        putString("MainCategory", "");
        putInt("ErrorCodeValue", 0);
        putString("SubCategory", "");
        putBool("CheckPoint", false);
        putString("Comment", "");
    }

    public HelperResource getHelperResource() {
        return getHelper(HelperResource.class);
    }

    public void setDelayTime(int value) {
        putInt("DelayTime", value);
    }

    public void setHoldTime(int value) {
        putInt("HoldTime", value);
    }

    public void setKeyMode(String value) {
        putString("KeyMode", value);
    }

    public void setSendOnlyTouchDown(boolean value) {
        putBool("SendOnlyTouchDown", value);
    }

    public void setUseRecorded(boolean value) {
        putBool("UseRecorded", value);
    }

    public void setVkeyString(String value) {
        putString("VkeyString", value);
    }
}
