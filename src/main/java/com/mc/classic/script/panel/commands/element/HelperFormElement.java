/*
 * Holds the settings of a form-element helper as six strings: an id, a name, a type, a value to
 * set, a value and an action, all empty by default. The getters and setters are plain; no field is
 * scanned for variables, and no branches are offered. Serialization writes each string under a
 * matching key on a node tagged "helper" and named "HelperFormElement", and fromDataNode reads the
 * same keys back.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class HelperFormElement extends ElementHelper
{
    public static String s_visibleFields[] = {};
    
    /**
     * All six fields start empty, and nothing here checks their contents, so an empty string is a
     * valid stored value.
     */
    String m_id = "";
    String m_elementName = "";
    String m_elementType = "";
    String m_elementSetValue = "";
    String m_elementValue = "";
    String m_action = "";
    // Does this element support children?
    public boolean supportsChildren() {
        return false;
    }
    
    // Does this element support a return value?
    public boolean supportsReturn() {
        return false;
    }

    public String getId() {
        return m_id;
    }
    
    public void setId(String newValue) {
        m_id = newValue;
    }
    
    public String getElementName() {
        return m_elementName;
    }
    
    public void setElementName(String newValue) {
        m_elementName = newValue;
    }
    
    public String getElementType() {
        return m_elementType;
    }
    
    public void setElementType(String newValue) {
        m_elementType = newValue;
    }
    
    public String getElementSetValue() {
        return m_elementSetValue;
    }
    
    public void setElementSetValue(String newValue) {
        m_elementSetValue = newValue;
    }
    
    public String getElementValue() {
        return m_elementValue;
    }
    
    public void setElementValue(String newValue) {
        m_elementValue = newValue;
    }
    
    public String getAction() {
        return m_action;
    }
    
    public void setAction(String newValue) {
        m_action = newValue;
    }
    
    /**
     * Always false, and renameVariable is empty, so a variable reference typed into any of these
     * strings is neither found nor renamed.
     */
    public boolean containsVariable(String variable) {
        return false;
    }

    public void renameVariable(String variable, String replace) {
    }
    
    /**
     * Returns a new empty array on each call, never null.
     */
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
        // Every field is replaced from its key, so prior values are not merged with the loaded
        // ones.
        m_id = dataNode.getString("Id");
        m_elementName = dataNode.getString("ElementName");
        m_elementType = dataNode.getString("ElementType");
        m_elementSetValue = dataNode.getString("ElementSetValue");
        m_elementValue = dataNode.getString("ElementValue");
        m_action = dataNode.getString("Action");
    }

    /**
     * The recurse flag has no effect; there is nothing nested to load.
     */
    @Override
    public void fromDataNode(DataNode dataNode, boolean recurse) {
        // Deserialize from a custom data container
        fromDataNode(dataNode);
    }
    
    
    // Serialize to a custom structure
    @Override
    public DataNode toDataNode() {
        // Builds a "helper" node named after this class and fills it through the one-argument
        // overload.
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperFormElement");
        return toDataNode(dataNode);
    }
    
    // Serialize to an open custom structure
    @Override
    public DataNode toDataNode(DataNode dataNode) {
      // This key list must stay identical to the one in fromDataNode and to the one in the
      // recursive overload below, which repeats it.
      dataNode.putString("Id", m_id);
      dataNode.putString("ElementName", m_elementName);
      dataNode.putString("ElementType", m_elementType);
      dataNode.putString("ElementSetValue", m_elementSetValue);
      dataNode.putString("ElementValue", m_elementValue);
      dataNode.putString("Action", m_action);

        return dataNode;
    }

    @Override
    public DataNode toDataNode(boolean recursive) {
        // The recursive flag is not used when filling the node, so the output matches
        // toDataNode().
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperFormElement");
        return toDataNode(dataNode, recursive);
    }
    
    @Override
    public DataNode toDataNode(DataNode dataNode, boolean recursive) {
      dataNode.putString("Id", m_id);
      dataNode.putString("ElementName", m_elementName);
      dataNode.putString("ElementType", m_elementType);
      dataNode.putString("ElementSetValue", m_elementSetValue);
      dataNode.putString("ElementValue", m_elementValue);
      dataNode.putString("Action", m_action);

        return dataNode;
    }

    @Override
    public String[] getVisisbleFields() {
        return s_visibleFields;
    }
}
