// Stand-in for the maker's classic script command model: one branch of a command.
package com.mc.script;

import com.mc.common.DataNode;
import com.mc.test.script.ScriptBranchComponent;

public interface IBranchLink {
    IElementLink getRootChild();

    ScriptBranchComponent getScriptBranch();

    String getName();

    String getType();

    int getPosition();

    DataNode toDataNode();
}
