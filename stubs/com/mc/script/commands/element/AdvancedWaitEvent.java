// Stand-in for the maker's classic script command model: the AdvancedWaitEvent command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.script.commands.branch.BranchTimeout;
import com.mc.test.script.ScriptComponent;

public class AdvancedWaitEvent extends ElementInstance {

    public AdvancedWaitEvent(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected AdvancedWaitEvent(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putDouble("Timeout", 30);
        putBool("CheckPoint", true);
        putString("Comment", "");
    }

    @Override
    public boolean supportsChildren() {
        return true;
    }

    public BranchTimeout getAlwaysBranchTimeout() {
        return getAlwaysBranch(BranchTimeout.class, "Timeout");
    }
}
