// Stand-in for the maker's classic script command model: the ToggleTimer command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class ToggleTimer extends ElementInstance {

    public ToggleTimer(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected ToggleTimer(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putInt("TimerID", 0);
        putBool("TimerStart", false);
        putBool("CheckPoint", true);
        putString("Comment", "");
    }
}
