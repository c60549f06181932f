// Stand-in for the maker's classic script command model: the WaitObject command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class WaitObject extends ElementInstance {

    public WaitObject(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected WaitObject(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putString("Comment", "");
        putBool("CheckPoint", true);
    }

    public HelperWaitObject getAlwaysHelperWaitObject() {
        return getAlwaysHelper(HelperWaitObject.class);
    }
}
