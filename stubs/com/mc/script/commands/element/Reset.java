// Stand-in for the maker's classic script command model: the Reset command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class Reset extends ElementInstance {

    public Reset(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected Reset(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putBool("TurnOffOn", false);
        putBool("CheckPoint", false);
        putString("Comment", "");
    }
}
