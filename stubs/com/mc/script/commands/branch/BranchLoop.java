// Stand-in for the maker's classic script command model: the loop branch of a loop command.
package com.mc.script.commands.branch;

import com.mc.common.DataNode;
import com.mc.common.Stringtable;
import com.mc.script.commands.element.ElementInstance;
import com.mc.test.script.ScriptBranchComponent;

public class BranchLoop extends BranchObject {
    public BranchLoop(ElementInstance parent, ScriptBranchComponent scriptBranch, boolean parseXMLData) {
        super(parent, scriptBranch, parseXMLData);
    }

    public boolean getFixedLoop() {
        return getBool("FixedLoop");
    }

    public int getLoopCount() {
        return getInt("LoopCount");
    }

    public int getMaxLoopCount() {
        return getInt("MaxLoopCount");
    }

    public boolean getMaxLoopEnabled() {
        return getBool("MaxLoopEnabled");
    }

    /** The variables looped over and their value lists, by variable name. */
    public Stringtable getMultiValues() {
        Stringtable result = new Stringtable();
        for (Object child : m_children) {
            if (child instanceof DataNode) {
                DataNode node = (DataNode) child;
                if (node.get("VariableName") != null)
                    result.put(node.getString("VariableName"), node.getString("VariableValue"));
            }
        }
        return result;
    }
}
