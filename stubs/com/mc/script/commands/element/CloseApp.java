// Stand-in for the maker's classic script command model: the CloseApp command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class CloseApp extends ElementInstance {

    public CloseApp(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected CloseApp(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putString("AppName", "");
        putBool("CheckPoint", true);
        putString("Comment", "");
    }
}
