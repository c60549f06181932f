// Stand-in for the maker's classic script command model: the GetQID command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class GetQID extends ElementInstance {

    public GetQID(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected GetQID(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putString("ActiveVariableHelper", "HelperHardcodedValue");
        putBool("CheckPoint", false);
        putString("Comment", "");
    }
}
