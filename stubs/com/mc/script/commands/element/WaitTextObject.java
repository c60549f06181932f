// Stand-in for the maker's classic script command model: the WaitTextObject command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class WaitTextObject extends ElementInstance {

    public WaitTextObject(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected WaitTextObject(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putString("Comment", "");
        putBool("CheckPoint", true);
    }

    public HelperWaitTextObject getAlwaysHelperWaitTextObject() {
        return getAlwaysHelper(HelperWaitTextObject.class);
    }
}
