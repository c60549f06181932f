/*
 * Stores a value string and a type string for a hard-coded-value helper, with plain accessors and
 * a two-key mapping to and from a "helper" node named "HelperHardcodedValue". No field is scanned
 * for variables, and no branches are returned.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class HelperHardcodedValue extends ElementHelper
{
    public static String s_visibleFields[] = {};
    
    /**
     * Both fields start empty; the type string is stored as given and never checked against the
     * value.
     */
    String m_value = "";
    String m_type = "";

    // Does this element support children?
    public boolean supportsChildren() {
        return false;
    }
    
    // Does this element support a return value?
    public boolean supportsReturn() {
        return false;
    }

    public String getValue() {
        return m_value;
    }
    
    public void setValue(String newValue) {
        m_value = newValue;
    }
    
    public String getType() {
        return m_type;
    }
    
    public void setType(String newValue) {
        m_type = newValue;
    }
    
    /**
     * Always false, and renameVariable does nothing, so a variable name written into the value is
     * left unchanged by a rename.
     */
    public boolean containsVariable(String variable) {
        return false;
    }

    public void renameVariable(String variable, String replace) {
    }
    
    public IBranchLink[] getElementBranches() {
        // No branches to add
        return new IBranchLink[0];
    }
    
    /************************************************************************************************************
     * De/Serialization.
     ************************************************************************************************************/
    // Deserialize from a custom data container    
    @Override
    public void fromDataNode(DataNode dataNode) {
        // Replaces both fields from the "Value" and "Type" keys that either toDataNode form
        // writes.
        m_value = dataNode.getString("Value");
        m_type = dataNode.getString("Type");
    }

    @Override
    public void fromDataNode(DataNode dataNode, boolean recurse) {
        // Deserialize from a custom data container
        fromDataNode(dataNode);
    }
    
    
    // Serialize to a custom structure
    @Override
    public DataNode toDataNode() {
        // Creates a fresh "helper" node named after this class and fills it through the
        // one-argument overload.
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperHardcodedValue");
        return toDataNode(dataNode);
    }
    
    // Serialize to an open custom structure
    @Override
    public DataNode toDataNode(DataNode dataNode) {
        dataNode.putString("Value", m_value);
        dataNode.putString("Type", m_type);
        return dataNode;
    }

    @Override
    public DataNode toDataNode(boolean recursive) {
        // The recursive flag is ignored when filling the node, so the result matches toDataNode().
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperHardcodedValue");
        return toDataNode(dataNode, recursive);
    }
    
    @Override
    public DataNode toDataNode(DataNode dataNode, boolean recursive) {
        dataNode.putString("Value", m_value);
        dataNode.putString("Type", m_type);
        return dataNode;
    }

    @Override
    public String[] getVisisbleFields() {
        return s_visibleFields;
    }
}
