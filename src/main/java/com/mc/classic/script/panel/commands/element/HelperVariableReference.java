/*
 * Holds only the name of a variable and saves and loads it under the key "VariableName".
 * containsVariable returns false and renameVariable does nothing, so the stored name is neither
 * reported nor rewritten when that variable is renamed. The element has no children or branches.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class HelperVariableReference extends ElementHelper { 
    public static String[] s_visibleFields = {};

    String m_variableName = "";

    public HelperVariableReference() {
        super();
    }

    public boolean supportsChildren() {
        return false;
    }

    public boolean supportsReturn() {
        return false;
    }

    public String getVariableName() {
        return m_variableName;
    }

    public void setVariableName(String newValue) {
        m_variableName = newValue;
    }

    /**
     * Returns false even when variable equals m_variableName, because the stored name is not
     * searched.
     */
    public boolean containsVariable(String variable) {
        return false;
    }

    /**
     * m_variableName keeps its old value after a rename and changes only through setVariableName
     * or fromDataNode.
     */
    public void renameVariable(String variable, String replace) {
    }

    public IBranchLink[] getElementBranches() {
        return new IBranchLink[0];
    }

    public void fromDataNode(DataNode dataNode) {
        m_variableName = dataNode.getString("VariableName");
    }

    public void fromDataNode(DataNode dataNode, boolean recurse) {
        fromDataNode(dataNode);
    }

    public DataNode toDataNode() {
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperVariableReference");
        return toDataNode(dataNode);
    }

    public DataNode toDataNode(DataNode dataNode) {
        dataNode.putString("VariableName", m_variableName);
        return dataNode;    
    }

    public DataNode toDataNode(boolean recursive) {
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperVariableReference");
        return toDataNode(dataNode, recursive);
    }

    /**
     * Writes the same single key as the other overload; recursive is ignored.
     */
    public DataNode toDataNode(DataNode dataNode, boolean recursive) {
        dataNode.putString("VariableName", m_variableName);
        return dataNode;    
    }

    public String[] getVisisbleFields() {
        return s_visibleFields;
    }
}
