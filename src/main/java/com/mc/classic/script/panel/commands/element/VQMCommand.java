package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

/**
 * VQMCommand visual script element holding the KPI group, action and video recording settings.
 */
public class VQMCommand extends ElementVisual {
   
    /**
     * s_visibleFields List visible fields in the element
     */
    public static String[] s_visibleFields = { "KpiGroupName", "KpiGroupID", "Action", "FrameRate", "AudioFlag", "SaveVideo", "File", "Filename", "SecondsToStore", "CheckPoint", "Comment" };
    
    /**
     * Unlike the other elements, every field is listed in s_visibleFields, so each one is shown
     * and not only CheckPoint and Comment.
     */
    String m_kpiGroupName = "";
    int m_kpiGroupID = 0;
    int m_action = 1;
    int m_frameRate = 0;
    boolean m_isaudio = false;
    boolean m_savevideo = false;
    /**
     * The getter and setter name this field File, and it is saved under the "File" key, distinct
     * from Filename.
     */
    String m_fileoutput = "";
    String m_filename = "";
    int m_secondsToStore = 0;
    boolean m_isCheckPoint = false;
    String m_comment = "";
    
    /**
     * Create a ui element with a script component.
     * @param metaModel model to create or use.
     * @param component model and fields to add to the model.
     * @param parseXMLData flag to tell the element to keep the model values as xml or store them in the fields.
     */
    public VQMCommand(MetaScriptModel metaModel, ScriptComponent component, boolean parseXMLData) {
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
    public VQMCommand(MetaScriptModel metaModel, ScriptElement component, boolean parseXMLData) {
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
    public VQMCommand(MetaScriptModel metaModel) {
        // With no existing component, the superclass is given the type name, and the default field
        // values are then written into a new script element.
        super(metaModel, "VQMCommand");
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
     * get String value for KpiGroupName
     *
     * @return current value for kpiGroupName as String value
     */
    public String getKpiGroupName() {
        return m_kpiGroupName;
    }

    /**
     * set String value for KpiGroupName
     *
     * @param newValue New value for kpiGroupName as String value.  
     */
    public void setKpiGroupName(String newValue) {
        m_kpiGroupName = newValue;
    }

    /**
     * get int value for KpiGroupID
     *
     * @return current value for kpiGroupID as integer value
     */
    public int getKpiGroupID() {
        return m_kpiGroupID;
    }

    /**
     * set int value for KpiGroupID
     *
     * @param newValue New value for kpiGroupID as integer value.  
     */
    public void setKpiGroupID(int newValue) {
        m_kpiGroupID = newValue;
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
     * get int value for FrameRate
     *
     * @return current value for frameRate as integer value
     */
    public int getFrameRate() {
        return m_frameRate;
    }

    /**
     * set int value for FrameRate
     *
     * @param newValue New value for frameRate as integer value.  
     */
    public void setFrameRate(int newValue) {
        m_frameRate = newValue;
    }

    /**
     * get boolean value for AudioFlag
     *
     * @return current value for audioFlag as boolean value
     */
    public boolean getAudioFlag() {
        return m_isaudio;
    }

    /**
     * set boolean value for AudioFlag
     *
     * @param newValue New value for audioFlag as boolean value.  
     */
    public void setAudioFlag(boolean newValue) {
        m_isaudio = newValue;
    }

    /**
     * get boolean value for SaveVideo
     *
     * @return current value for saveVideo as boolean value
     */
    public boolean getSaveVideo() {
        return m_savevideo;
    }

    /**
     * set boolean value for SaveVideo
     *
     * @param newValue New value for saveVideo as boolean value.  
     */
    public void setSaveVideo(boolean newValue) {
        m_savevideo = newValue;
    }

    /**
     * get String value for File
     *
     * @return current value for file as String value
     */
    public String getFile() {
        return m_fileoutput;
    }

    /**
     * set String value for File
     *
     * @param newValue New value for file as String value.  
     */
    public void setFile(String newValue) {
        m_fileoutput = newValue;
    }

    /**
     * get String value for Filename
     *
     * @return current value for filename as String value
     */
    public String getFilename() {
        return m_filename;
    }

    /**
     * set String value for Filename
     *
     * @param newValue New value for filename as String value.  
     */
    public void setFilename(String newValue) {
        m_filename = newValue;
    }

    /**
     * get int value for SecondsToStore
     *
     * @return current value for secondsToStore as integer value
     */
    public int getSecondsToStore() {
        return m_secondsToStore;
    }

    /**
     * set int value for SecondsToStore
     *
     * @param newValue New value for secondsToStore as integer value.  
     */
    public void setSecondsToStore(int newValue) {
        m_secondsToStore = newValue;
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
        // Every key is read back unconditionally, so a node lacking one replaces the field default
        // with whatever DataNode returns for a missing key.
        m_kpiGroupName = map.getString("KpiGroupName");
        m_kpiGroupID = map.getInt("KpiGroupID");
        m_action = map.getInt("Action");
        m_frameRate = map.getInt("FrameRate");
        m_isaudio = map.getBool("AudioFlag");
        m_savevideo = map.getBool("SaveVideo");
        m_fileoutput = map.getString("File");
        m_filename = map.getString("Filename");
        m_secondsToStore = map.getInt("SecondsToStore");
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
        map.setName("VQMCommand");
        return toDataNode(map);
    }

    /**
     * The method toDataNode use input dataNode to store the element 
     * @param map node where to store the data
     * @return the given node
     */
    public DataNode toDataNode(DataNode map) {
        // The script element's own data is written first, and only when it does not itself wrap a
        // nested script element; the eleven keys then mirror fromDataNode.
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null ) {
            getScriptElement().toDataNode(map);
        }
        map.putString("KpiGroupName", m_kpiGroupName);
        map.putInt("KpiGroupID", m_kpiGroupID);
        map.putInt("Action", m_action);
        map.putInt("FrameRate", m_frameRate);
        map.putBool("AudioFlag", m_isaudio);
        map.putBool("SaveVideo", m_savevideo);
        map.putString("File", m_fileoutput);
        map.putString("Filename", m_filename);
        map.putInt("SecondsToStore", m_secondsToStore);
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
        map.setName("VQMCommand");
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
        map.putString("KpiGroupName", m_kpiGroupName);
        map.putInt("KpiGroupID", m_kpiGroupID);
        map.putInt("Action", m_action);
        map.putInt("FrameRate", m_frameRate);
        map.putBool("AudioFlag", m_isaudio);
        map.putBool("SaveVideo", m_savevideo);
        map.putString("File", m_fileoutput);
        map.putString("Filename", m_filename);
        map.putInt("SecondsToStore", m_secondsToStore);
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
