/*
 * Defines a script command that holds an application name, a checkpoint flag and a comment, and
 * moves these three values to and from a DataNode. The two wrapping constructors attach to a
 * stored script component or element, optionally parse its data, and set up display info when a
 * display exists. The third constructor builds a fresh element and writes it out with
 * toScriptElement. The command has no children, no return value, no branches and no variable
 * references.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class LaunchApp extends ElementVisual {

    /**
     * Lists only CheckPoint and Comment; AppName is serialized but not in this list, which
     * getVisisbleFields returns.
     */
    public static String[] s_visibleFields = {
        "CheckPoint",
        "Comment"
    };

    ///////////////////////////////////////////////////////////////////////////
    // *** Fields

    String m_appName = "";
    /**
     * Defaults to true for new elements; fromDataNode replaces it with the stored "CheckPoint"
     * value.
     */
    boolean m_isCheckPoint = true;
    String m_comment = "";


    /**
     * When parseXMLData is false the fields keep their defaults: empty name, checkpoint on, empty
     * comment.
     */
    public LaunchApp(MetaScriptModel metaScriptModel, ScriptComponent scriptElement, boolean parseXMLData) {
        super(metaScriptModel, scriptElement);
        if (parseXMLData)
            fromScriptElement();
        // Display info is only set up when the base class has attached a display.
        if (m_scriptDisplay != null)
            initDisplayInfo(true);
    }

    public LaunchApp(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData) {
        super(metaScriptModel, scriptElement);
        if (parseXMLData)
            fromScriptElement();
        if (m_scriptDisplay != null)
            initDisplayInfo(true);
    }

    ///////////////////////////////////////////////////////////////////////////
    // *** Constructors

    /*
    * Constructor for new elements
    */
    public LaunchApp(MetaScriptModel metaScriptModel) {
        // The type name passed here matches the node name written by toDataNode.
        super(metaScriptModel, "LaunchApp");

        // Create the database elements
        toScriptElement();

    }

    ///////////////////////////////////////////////////////////////////////////
    // *** Accessors & Mutators

    public boolean supportsChildren() {
        return false;
    }
    public boolean supportsReturn() {
        return false;
    }

    public String  getAppName() {return m_appName;}
    public void    setAppName(String newValue) {m_appName = newValue;}

    public boolean getCheckPoint(){ return m_isCheckPoint;}
    public void    setCheckPoint(boolean newValue){m_isCheckPoint = newValue;}

    public String  getComment(){ return m_comment;}
    public void    setComment( String newValue){m_comment = newValue;}

    /**
     * The command references no variables, so this always reports false and renaming does nothing.
     */
    public boolean containsVariable(String variable) {
        return false;
    }
    public void renameVariable(String variable, String replace) {
    }

    public IBranchLink[] getElementBranches() {
        // A new empty array is returned on each call, since this command owns no branches.
        return new IBranchLink[0];
    }

    ///////////////////////////////////////////////////////////////////////////
    // *** XML Data methods

    public void fromDataNode(DataNode dataNode) {

        m_appName = dataNode.getString("AppName");
        m_isCheckPoint = dataNode.getBool("CheckPoint");
        m_comment = dataNode.getString("Comment");

    }
    /**
     * The recurse flag is not consulted; the script element also reads the same node after the
     * command fields.
     */
    public void fromDataNode(DataNode dataNode, boolean recurse) {
        fromDataNode(dataNode);
        m_scriptElement.fromDataNode(dataNode);
    }
    public DataNode toDataNode() {
        DataNode dataNode = new DataNode("command");
        dataNode.setName("LaunchApp");
        return toDataNode(dataNode);
    }

    public DataNode toDataNode(DataNode dataNode) {
        // The script component writes its own data into the node first only when it has no
        // underlying ScriptElement; the three command fields are then added.
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
            getScriptElement().toDataNode(dataNode);
        dataNode.putString("AppName", m_appName);
        dataNode.putBool("CheckPoint", m_isCheckPoint);
        dataNode.putString("Comment", m_comment);
        return dataNode;
    }
    public DataNode toDataNode(boolean recursive) {
        DataNode dataNode = new DataNode("command");
        dataNode.setName("LaunchApp");
        return toDataNode(dataNode, recursive);
    }

    /**
     * Output matches toDataNode(DataNode) whatever the flag, because there are no branches to
     * recurse into.
     */
    public DataNode toDataNode(DataNode dataNode, boolean recursive) {
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
            getScriptElement().toDataNode(dataNode);
        dataNode.putString("AppName", m_appName);
        dataNode.putBool("CheckPoint", m_isCheckPoint);
        dataNode.putString("Comment", m_comment);
        return dataNode;
    }

    ///////////////////////////////////////////////////////////////////////////
    // *** Misc methods


    public String[] getVisisbleFields(){
        return s_visibleFields;
    }



}
