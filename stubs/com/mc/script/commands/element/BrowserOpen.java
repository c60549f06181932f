// Stand-in for the maker's classic script command model: the BrowserOpen command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class BrowserOpen extends ElementInstance {

    public BrowserOpen(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected BrowserOpen(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putString("URL", "");
        putBool("ClearCache", false);
        putBool("CloseAllBrowserSessions", false);
        putBool("OpenWithWebAgent", false);
        putBool("CheckPoint", false);
        putString("Comment", "");
    }
}
