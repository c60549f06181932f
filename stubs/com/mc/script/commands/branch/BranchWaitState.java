// Stand-in for the maker's classic script command model: the branch of a wait command taken when its state is reached.
package com.mc.script.commands.branch;

import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.HelperWaitState;
import com.mc.test.script.ScriptBranchComponent;

public class BranchWaitState extends BranchObject {
    public BranchWaitState(ElementInstance parent, ScriptBranchComponent scriptBranch, boolean parseXMLData) {
        super(parent, scriptBranch, parseXMLData);
    }

    /** The branch's wait settings, kept in the branch node itself. */
    public HelperWaitState getHelperWaitState() {
        return HelperWaitState.sharing(this);
    }
}
