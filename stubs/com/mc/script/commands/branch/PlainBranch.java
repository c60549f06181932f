// Stand-in for the maker's classic script command model: a branch of a kind that has no class of its own, kept as read.
package com.mc.script.commands.branch;

import com.mc.script.commands.element.ElementInstance;
import com.mc.test.script.ScriptBranchComponent;

public final class PlainBranch extends BranchObject {
    public PlainBranch(ElementInstance parent, ScriptBranchComponent scriptBranch, boolean parseXMLData) {
        super(parent, scriptBranch, parseXMLData);
    }
}
