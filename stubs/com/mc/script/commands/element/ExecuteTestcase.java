// Stand-in for the maker's classic script command model: the ExecuteTestcase command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class ExecuteTestcase extends ElementInstance {

    public ExecuteTestcase(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected ExecuteTestcase(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putString("Comment", "");
        putBool("CheckPoint", false);
    }

    @Override
    public boolean supportsChildren() {
        return true;
    }
}
