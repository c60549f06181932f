package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

/**
 * UploadApplication visual script element holding the application name, type and version.
 */
public class UploadApplication extends ElementVisual {
   
    /**
     * s_visibleFields List visible fields in the element
     */
    public static String[] s_visibleFields = { "CheckPoint", "Comment" };
    
    /**
     * The application name starts as null while type and version start empty, so an unset name is
     * written as null.
     */
    String m_applicationName = null;
    String m_applicationType = "";
    String m_applicationVersion = "";
    boolean m_isCheckPoint = false;
    String m_comment = "";
    
    /**
     * Create a ui element with a script component.
     * @param metaModel model to create or use.
     * @param component model and fields to add to the model.
     * @param parseXMLData flag to tell the element to keep the model values as xml or store them in the fields.
     */
    public UploadApplication(MetaScriptModel metaModel, ScriptComponent component, boolean parseXMLData) {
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
    public UploadApplication(MetaScriptModel metaModel, ScriptElement component, boolean parseXMLData) {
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
    public UploadApplication(MetaScriptModel metaModel) {
        // With no existing component, the superclass is given the type name, and the default field
        // values are then written into a new script element.
        super(metaModel, "UploadApplication");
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
     * get string value
     *
     * @return current value for applicationName as string value
     */
    public String getapplicationName() {
        return m_applicationName;
    }

    /**
     * set string value
     *
     * @param newValue New value for applicationName as string value.  
     */
    public void setapplicationName(String newValue) {
        m_applicationName = newValue;
    }

    /**
     * get String value for the application type
     *
     * @return current value for applicationType as String value
     */
    public String getapplicationType() {
        return m_applicationType;
    }

    /**
     * set String value for the application type
     *
     * @param newValue New value for applicationType as String value.  
     */
    public void setapplicationType(String newValue) {
        m_applicationType = newValue;
    }

    /**
     * get String value for the application version
     *
     * @return current value for applicationVersion as String value
     */
    public String getapplicationVersion() {
        return m_applicationVersion;
    }

    /**
     * set String value for the application version
     *
     * @param newValue New value for applicationVersion as String value.  
     */
    public void setapplicationVersion(String newValue) {
        m_applicationVersion = newValue;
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
        // The keys start with lower case here, so they must match exactly the keys written in
        // toDataNode.
        m_applicationName = map.getString("applicationName");
        m_applicationType = map.getString("applicationType");
        m_applicationVersion = map.getString("applicationVersion");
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
        map.setName("UploadApplication");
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
        map.putString("applicationName", m_applicationName);
        map.putString("applicationType", m_applicationType);
        map.putString("applicationVersion", m_applicationVersion);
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
        map.setName("UploadApplication");
        return toDataNode(map, checkLoop);
    }
    
    /**
     * The method toDataNode use input dataNode to store the element 
     * @param map node where to store the data
     * @param checkLoop not used.
     * @return the given node
     */
    public DataNode toDataNode(DataNode map, boolean checkLoop) {
        // This is the same output as toDataNode(DataNode); checkLoop is ignored.
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null ) {
            getScriptElement().toDataNode(map);
        }
        map.putString("applicationName", m_applicationName);
        map.putString("applicationType", m_applicationType);
        map.putString("applicationVersion", m_applicationVersion);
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
