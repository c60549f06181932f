// Stand-in for the maker's classic script command model: the SendSMS command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class SendSMS extends ElementInstance {

    public SendSMS(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected SendSMS(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putInt("applicationId", -1);
        putString("textSMS", "");
        putBool("application", false);
        putBool("CheckPoint", false);
        putString("Comment", "");
    }
}
