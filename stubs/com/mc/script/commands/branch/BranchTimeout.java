// Stand-in for the maker's classic script command model: the timeout branch of a command.
package com.mc.script.commands.branch;

import com.mc.script.commands.element.ElementInstance;
import com.mc.test.script.ScriptBranchComponent;

public class BranchTimeout extends BranchObject {
    public BranchTimeout(ElementInstance parent, ScriptBranchComponent scriptBranch, boolean parseXMLData) {
        super(parent, scriptBranch, parseXMLData);
    }
}
