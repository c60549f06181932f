// Stand-in for the maker's classic script command model: the JavaCommand command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class JavaCommand extends ElementInstance {

    public JavaCommand(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected JavaCommand(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putString("Code", "");
        putBool("Valid", false);
        putBool("CheckPoint", false);
        putString("Comment", "");
    }

    public String getCode() {
        return getString("Code");
    }
}
