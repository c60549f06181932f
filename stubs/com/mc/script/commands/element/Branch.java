// Stand-in for the maker's classic script command model: the Branch command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class Branch extends ElementInstance {

    public Branch(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected Branch(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putString("DefaultBranchName", "Timeout");
        putString("FailMessage", "Variables do not match any branch condition.");
        putBool("CheckPoint", false);
        putString("Comment", "");
    }

    @Override
    public boolean supportsChildren() {
        return true;
    }
}
