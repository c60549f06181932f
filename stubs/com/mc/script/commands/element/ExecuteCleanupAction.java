// Stand-in for the maker's classic script command model: the ExecuteCleanupAction command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class ExecuteCleanupAction extends ElementInstance {

    public ExecuteCleanupAction(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected ExecuteCleanupAction(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putBool("ContinueOnFailure", true);
        putString("Comment", "");
        putBool("CheckPoint", false);
    }
}
