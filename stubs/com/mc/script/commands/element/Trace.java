// Stand-in for the maker's classic script command model: the Trace command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class Trace extends ElementInstance {

    public Trace(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected Trace(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putInt("Action", 1);
        putString("ActiveVariableHelper", "HelperHardcodedValue");
        putBool("CheckPoint", false);
        putString("Comment", "");
    }
}
