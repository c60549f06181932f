// Stand-in for the maker's classic script command model: the Macro command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class Macro extends ElementInstance {

    public Macro(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected Macro(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putString("MacroName", "");
        putBool("CheckPoint", false);
        putString("Comment", "");
    }

    public HelperScriptParam[] getHelperScriptParam() {
        return getHelpers(HelperScriptParam.class);
    }
}
