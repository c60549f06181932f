// Stand-in for the maker's classic script command model: the Success command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class Success extends ElementInstance {

    public Success(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected Success(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putBool("IsSuccess", true);
        putString("ResultMessage", "Script completed successfully.");
        putBool("CheckPoint", false);
        putBool("TerminateScript", false);
        putString("Comment", "");
    }
}
