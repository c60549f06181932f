// Stand-in for the maker's classic script command model: the BrowserClose command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class BrowserClose extends ElementInstance {

    public BrowserClose(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected BrowserClose(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putBool("ClearCache", false);
        putBool("CheckPoint", false);
        putString("Comment", "");
    }
}
