package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

/**
 * ToggleTransaction visual script element holding the transaction id, path, group id and action.
 */
public class ToggleTransaction extends ElementVisual {
   
    /**
     * s_visibleFields List visible fields in the element
     */
    public static String[] s_visibleFields = { "CheckPoint", "Comment" };
    
    int m_transactionID = 0;
    String m_transactionPath = "";
    int m_transactionGoupID = 0;
    /**
     * Action starts at 1 and CheckPoint starts at true, so a new toggle is a checkpoint unless it
     * is changed.
     */
    int m_action = 1;
    String m_errorCodeNotes = "";
    boolean m_isCheckPoint = true;
    String m_comment = "";
    
    /**
     * Create a ui element with a script component.
     * @param metaModel model to create or use.
     * @param component model and fields to add to the model.
     * @param parseXMLData flag to tell the element to keep the model values as xml or store them in the fields.
     */
    public ToggleTransaction(MetaScriptModel metaModel, ScriptComponent component, boolean parseXMLData) {
        // The superclass must bind the component first, because fromScriptElement reads the field
        // values out of it.
        super(metaModel, component);
        // When false, the fields keep their declared defaults and the data stays only in the
        // script element.
        if (parseXMLData) {
            fromScriptElement();
        }
        // The display info is only initialised when the superclass set up a display, so a model
        // without one gets no display work.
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
    public ToggleTransaction(MetaScriptModel metaModel, ScriptElement component, boolean parseXMLData) {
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
    public ToggleTransaction(MetaScriptModel metaModel) {
        // With no existing component, the superclass is given the type name, and the default field
        // values are then written into a new script element.
        super(metaModel, "ToggleTransaction");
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
     * get int value for Transaction ID
     *
     * @return current value for transactionID as integer value
     */
    public int getTransactionID() {
        return m_transactionID;
    }

    /**
     * set int value for Transaction ID
     *
     * @param newValue New value for transactionID as integer value.  
     */
    public void setTransactionID(int newValue) {
        m_transactionID = newValue;
    }

    /**
     * get String value for Transaction path
     *
     * @return current value for transactionPath as String value
     */
    public String getTransactionPath() {
        return m_transactionPath;
    }

    /**
     * set String value for Transaction path
     *
     * @param newValue New value for transactionPath as String value.  
     */
    public void setTransactionPath(String newValue) {
        m_transactionPath = newValue;
    }

    /**
     * get int value for Transaction Group ID
     *
     * @return current value for transactionGoupID as integer value
     */
    public int getTransactionGroupID() {
        return m_transactionGoupID;
    }

    /**
     * set int value for Transaction Group ID
     *
     * @param newValue New value for transactionGoupID as integer value.  
     */
    public void setTransactionGroupID(int newValue) {
        m_transactionGoupID = newValue;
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
     * get string value
     *
     * @return current value for errorCodeNotes as string value
     */
    public String geterrorCodeNotes() {
        return m_errorCodeNotes;
    }

    /**
     * set string value
     *
     * @param newValue New value for errorCodeNotes as string value.  
     */
    public void seterrorCodeNotes(String newValue) {
        m_errorCodeNotes = newValue;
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
     * Is the variable name contained in any helper in the element.
     */
    public boolean containsVariable(String name) {
        return false;
    }

    /**
     * Rename the variable name contained in any helper in the element.
     */
    public void renameVariable(String name, String newName) {
        // nothing to do.
    }

    /**
     * Branch links of the element; this element has none.
     */
    public IBranchLink[] getElementBranches() {
        return new IBranchLink[0];
    }

    /**
     * Reads the element fields from the given node.
     * @param map the node to read data from.
     */
    public void fromDataNode(DataNode map) {
        // Every key is read back unconditionally, so a node lacking one replaces the field with
        // whatever DataNode returns for a missing key rather than keeping the default.
        m_transactionID = map.getInt("TransactionID");
        m_transactionPath = map.getString("TransactionPath");
        m_transactionGoupID = map.getInt("TransactionGroupID");
        m_action = map.getInt("Action");
        m_errorCodeNotes = map.getString("errorCodeNotes");
        m_isCheckPoint = map.getBool("CheckPoint");
        m_comment = map.getString("Comment");
    }
    
    /**
     * Reads the element fields and the script element data from the given node.
     * @param map The node to read data from
     * @param checkOracle not used.
     */
    public void fromDataNode(DataNode map, boolean checkOracle) {
        // The element fields are read before the underlying script element is filled from the same
        // node.
        this.fromDataNode(map);
        m_scriptElement.fromDataNode(map);
    }
    
    /**
     * The method toDataNode convert the element to a new "command" node
     * @return node containing all data for the element
     */
    public DataNode toDataNode() {
        DataNode map = new DataNode("command");
        map.setName("ToggleTransaction");
        return toDataNode(map);
    }

    /**
     * The method toDataNode use input dataNode to store the element 
     * @param map node where to store the data
     * @return the given node
     */
    public DataNode toDataNode(DataNode map) {
        // The script element's own data is written first, and only when it does not itself wrap a
        // nested script element; the element's keys then go on top.
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null ) {
            getScriptElement().toDataNode(map);
        }
        // The keys and types here must match those read in fromDataNode, or a saved element will
        // not load back the same.
        map.putInt("TransactionID", m_transactionID);
        map.putString("TransactionPath", m_transactionPath);
        map.putInt("TransactionGroupID", m_transactionGoupID);
        map.putInt("Action", m_action);
        map.putString("errorCodeNotes", m_errorCodeNotes);
        map.putBool("CheckPoint", m_isCheckPoint);
        map.putString("Comment", m_comment);
        return map;
    }

    /**
     * The method toDataNode convert the element to a new "command" node
     * @param checkLoop passed on to toDataNode(DataNode, boolean).
     * @return node containing all data for the element
     */
    public DataNode toDataNode(boolean checkLoop) {
        DataNode map = new DataNode("command");
        map.setName("ToggleTransaction");
        return toDataNode(map, checkLoop);
    }
    
    /**
     * The method toDataNode use input dataNode to store the element 
     * @param map node where to store the data
     * @param checkLoop not used.
     * @return the given node
     */
    public DataNode toDataNode(DataNode map, boolean checkLoop) {
        // This is the same order and key set as toDataNode(DataNode); checkLoop does not change
        // the output.
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null ) {
            getScriptElement().toDataNode(map);
        }
        map.putInt("TransactionID", m_transactionID);
        map.putString("TransactionPath", m_transactionPath);
        map.putInt("TransactionGroupID", m_transactionGoupID);
        map.putInt("Action", m_action);
        map.putString("errorCodeNotes", m_errorCodeNotes);
        map.putBool("CheckPoint", m_isCheckPoint);
        map.putString("Comment", m_comment);
        return map;
    }

    /**
     * List visible fields in the element
     */
    public String[] getVisisbleFields() {
       return s_visibleFields;
    }    
}
