// Stand-in for the maker's classic script command model: the AdvancedLoop command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.script.commands.branch.BranchLoop;
import com.mc.test.script.ScriptComponent;

public class AdvancedLoop extends ElementInstance {

    public AdvancedLoop(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected AdvancedLoop(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putString("ActiveLoopHelper", "HelperLoopFixed");
        putBool("CheckPoint", false);
        putString("Comment", "");
    }

    @Override
    public boolean supportsChildren() {
        return true;
    }

    public BranchLoop getAlwaysBranchLoop() {
        return getAlwaysBranch(BranchLoop.class, "Loop");
    }
}
