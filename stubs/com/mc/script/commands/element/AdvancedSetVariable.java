// Stand-in for the maker's classic script command model: the AdvancedSetVariable command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class AdvancedSetVariable extends ElementInstance {

    public AdvancedSetVariable(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected AdvancedSetVariable(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putString("ActiveVariableHelper", "HelperHardcodedValue");
        putBool("CheckPoint", false);
        putString("Comment", "");
    }
}
