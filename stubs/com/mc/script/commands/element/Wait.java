// Stand-in for the maker's classic script command model: the Wait command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class Wait extends ElementInstance {

    public Wait(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected Wait(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putInt("Timeout", 30);
        putBool("CheckPoint", false);
        putString("Comment", "");
    }
}
