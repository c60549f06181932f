package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

/**
 * Trace visual script element holding an action, a variable and an optional hardcoded value helper.
 */
public class Trace extends ElementVisual {
   
    /**
     * s_visibleFields List visible fields in the element
     */
    public static String[] s_visibleFields = { "CheckPoint", "Comment" };
    
    int m_action = 1;
    /**
     * The variable name and type start as null and are written out as null until they are set.
     */
    String m_variableName = null;
    String m_variableType = null;
    /**
     * The default names the hardcoded value helper, which is the only helper this element holds.
     */
    String m_activeVariableHelper = "HelperHardcodedValue";
    boolean m_isCheckPoint = false;
    String m_comment = "";
    
    HelperHardcodedValue m_helperHardcodedValue = null;

    /**
     * Create a ui element with a script component.
     * @param metaModel model to create or use.
     * @param component model and fields to add to the model.
     * @param parseXMLData flag to tell the element to keep the model values as xml or store them in the fields.
     */
    public Trace(MetaScriptModel metaModel, ScriptComponent component, boolean parseXMLData) {
        // The superclass must bind the component first, because fromScriptElement reads the field
        // values out of it.
        super(metaModel, component);
        if (parseXMLData) {
            fromScriptElement();
        }
        if (m_scriptDisplay != null) {
            initDisplayInfo(true);
        }
    }     

    /**
     * Create a ui element with a script component.
     * @param metaModel model to create or use.
     * @param component model and fields to add to the model.
     * @param parseXMLData flag to tell the element to keep the model values as xml or store them in the fields.
     */
    public Trace(MetaScriptModel metaModel, ScriptElement component, boolean parseXMLData) {
        super(metaModel, component);
        if (parseXMLData) {
            fromScriptElement();
        }
        if (m_scriptDisplay != null) {
            initDisplayInfo(true);
        }
    }

    /**
     * Create a ui element for the script componet
     * @param metaModel in argument here means no script component exists.
     */
    public Trace(MetaScriptModel metaModel) {
        // With no existing component, the superclass is given the type name, and the default field
        // values are then written into a new script element.
        super(metaModel, "Trace");
        toScriptElement();
    }

    /**
     * Is this component a loop or contain other components as decisions.
     */
    public boolean supportsChildren() {
        return false;
    }

    /**
     * Is this component a return or a jump back in the model.
     */
    public boolean supportsReturn() {
        return false;
    }

    /**
     * get int value for Action
     *
     * @return current value for action as integer value
     */
    public int getAction() {
        return m_action;
    }

    /**
     * set int value for Action
     *
     * @param newValue New value for action as integer value.  
     */
    public void setAction(int newValue) {
        m_action = newValue;
    }

    /**
     * get String value for Name of the variable
     *
     * @return current value for variableName as String value
     */
    public String getVariableName() {
        return m_variableName;
    }

    /**
     * set String value for Name of the variable
     *
     * @param newValue New value for variableName as String value.  
     */
    public void setVariableName(String newValue) {
        m_variableName = newValue;
    }

    /**
     * get String value for Type of the variable
     *
     * @return current value for variableType as String value
     */
    public String getVariableType() {
        return m_variableType;
    }

    /**
     * set String value for Type of the variable
     *
     * @param newValue New value for variableType as String value.  
     */
    public void setVariableType(String newValue) {
        m_variableType = newValue;
    }

    /**
     * get String value for Name of the active helper
     *
     * @return current value for activeVariableHelper as String value
     */
    public String getActiveVariableHelper() {
        return m_activeVariableHelper;
    }

    /**
     * set String value for Name of the active helper
     *
     * @param newValue New value for activeVariableHelper as String value.  
     */
    public void setActiveVariableHelper(String newValue) {
        m_activeVariableHelper = newValue;
    }

    /**
     * get boolean value
     *
     * @return current value for CheckPoint as boolean value
     */
    public boolean getCheckPoint() {
        return m_isCheckPoint;
    }

    /**
     * set boolean value
     *
     * @param newValue New value for CheckPoint as boolean value.  
     */
    public void setCheckPoint(boolean newValue) {
        m_isCheckPoint = newValue;
    }

    /**
     * get string value
     *
     * @return current value for Comment as string value
     */
    public String getComment() {
        return m_comment;
    }

    /**
     * set string value
     *
     * @param newValue New value for Comment as string value.  
     */
    public void setComment(String newValue) {
        m_comment = newValue;
    }

    /**
     * get HelperHardcodedValue value
     *
     * @return current value for HelperHardcodedValue as HelperHardcodedValue value, may be null
     */
    public HelperHardcodedValue getHelperHardcodedValue() {
        return m_helperHardcodedValue;
    }

    /**
     * get HelperHardcodedValue value, creating it first if it is not set
     *
     * @return current value for HelperHardcodedValue as HelperHardcodedValue value, never null
     */
    public HelperHardcodedValue getAlwaysHelperHardcodedValue() {
        // The helper is created lazily, so the plain getter can still return null while this one
        // never does.
        if (m_helperHardcodedValue == null) {
            m_helperHardcodedValue =  new HelperHardcodedValue();
        }
        return m_helperHardcodedValue;
    }

    /**
     * set HelperHardcodedValue value
     *
     * @param helper New value for HelperHardcodedValue as HelperHardcodedValue value.  
     */
    public void setHelperHardcodedValue(HelperHardcodedValue helper) {
        m_helperHardcodedValue = helper;
    }

    /**
     * Is the variable name contained in any helper in the element.
     */
    public boolean containsVariable(String name) {
        // With no helper present, no variable can be referenced, so the result is false.
        if (m_helperHardcodedValue != null && m_helperHardcodedValue.containsVariable(name)) {
            return true;
        }
        return false;
    }

    /**
     * Rename the variable name contained in any helper in the element.
     */
    public void renameVariable(String name, String newName) {
        // With no helper there is nothing to rename, and the call does nothing.
        if (m_helperHardcodedValue != null) {
            m_helperHardcodedValue.renameVariable(name, newName);
        }
    }

    /**
     * Branch links of the element; this element has none.
     */
    public IBranchLink[] getElementBranches() {
        return new IBranchLink[0];
    }

    /**
     * Reads the element fields and the hardcoded value helper from the given node.
     * @param map the node to read data from.
     */
    public void fromDataNode(DataNode map) {
        m_action = map.getInt("Action");
        m_variableName = map.getString("VariableName");
        m_variableType = map.getString("VariableType");
        m_activeVariableHelper = map.getString("ActiveVariableHelper");
        m_isCheckPoint = map.getBool("CheckPoint");
        m_comment = map.getString("Comment");
        // Only the first child tagged "helper" with the HelperHardcodedValue name is read.
        DataNode child = map.findChild("helper", "HelperHardcodedValue");
        if (child != null) {
            // This reuses an existing helper instance, or creates one, before loading the child
            // data into it.
            this.getAlwaysHelperHardcodedValue();
            m_helperHardcodedValue.fromDataNode(child);
        } else {
            // When the node has no helper child, any helper already held is dropped, so reloading
            // matches the node exactly.
            m_helperHardcodedValue = null;
        }
    }
    
    /**
     * Reads the element fields and the script element data from the given node.
     * @param map The node to read data from
     * @param checkOracle not used.
     */
    public void fromDataNode(DataNode map, boolean checkOracle) {
        // The element fields and helper are read before the underlying script element is filled
        // from the same node.
        this.fromDataNode(map);
        m_scriptElement.fromDataNode(map);
    }
    
    /**
     * The method toDataNode convert the element to a new "command" node
     * @return node containing all data for the element
     */
    public DataNode toDataNode() {
        DataNode map = new DataNode("command");
        map.setName("Trace");
        return toDataNode(map);
    }

    /**
     * The method toDataNode use input dataNode to store the element 
     * @param map node where to store the data
     * @return the given node
     */
    public DataNode toDataNode(DataNode map) {
        // The script element's own data is written first, and only when it does not itself wrap a
        // nested script element.
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null ) {
            getScriptElement().toDataNode(map);
        }
        map.putInt("Action", m_action);
        map.putString("VariableName", m_variableName);
        map.putString("VariableType", m_variableType);
        map.putString("ActiveVariableHelper", m_activeVariableHelper);
        map.putBool("CheckPoint", m_isCheckPoint);
        map.putString("Comment", m_comment);
        // The helper child is added only when a helper exists, which matches fromDataNode clearing
        // it when the child is absent.
        if (m_helperHardcodedValue != null) {
            map.addChild(m_helperHardcodedValue.toDataNode());
        }
        return map;
    }

    /**
     * The method toDataNode convert the element to a new "command" node
     * @param checkLoop passed on to toDataNode(DataNode, boolean).
     * @return node containing all data for the element
     */
    public DataNode toDataNode(boolean checkLoop) {
        DataNode map = new DataNode("command");
        map.setName("Trace");
        return toDataNode(map, checkLoop);
    }
    
    /**
     * The method toDataNode use input dataNode to store the element 
     * @param map node where to store the data
     * @param checkLoop passed on to the hardcoded value helper.
     * @return the given node
     */
    public DataNode toDataNode(DataNode map, boolean checkLoop) {
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null ) {
            getScriptElement().toDataNode(map);
        }
        map.putInt("Action", m_action);
        map.putString("VariableName", m_variableName);
        map.putString("VariableType", m_variableType);
        map.putString("ActiveVariableHelper", m_activeVariableHelper);
        map.putBool("CheckPoint", m_isCheckPoint);
        map.putString("Comment", m_comment);
        if (m_helperHardcodedValue != null) {
            // Unlike the other keys, checkLoop reaches the output here, because it is passed into
            // the helper's serialisation.
            map.addChild(m_helperHardcodedValue.toDataNode(checkLoop));
        }
        return map;
    }

    /**
     * List visible fields in the element
     */
    public String[] getVisisbleFields() {
       return s_visibleFields;
    }    
}
