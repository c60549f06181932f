/*
 * Models a script command that runs a named macro. It holds the macro name, a checkpoint flag, a
 * comment and an ordered array of HelperScriptParam entries, and it has no child branches. On
 * load, the parameters are rebuilt from matching child data nodes; on save, they are written back
 * as child nodes after the fields. Variable lookups and renames are passed on to each parameter.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class Macro extends ElementVisual
{
    public static String[] s_visibleFields = new String[] {
        "MacroName", "CheckPoint", "Comment"
    };

    String m_macroName = "";
    boolean m_isCheckPoint = false;
    String m_comment = "";
    /**
     * Parameters in order; the array is replaced, never resized in place, by the grow, remove and
     * reset methods.
     */
    HelperScriptParam[] m_helperScriptParam = new HelperScriptParam[0];

    public Macro(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData) {
        super(metaScriptModel, scriptComponent);

        if (parseXMLData) {
            fromScriptElement();
        }

        if (m_scriptDisplay != null) {
            initDisplayInfo(true);
        }
    }

    public Macro(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData) {
        super(metaScriptModel, scriptElement);

        if (parseXMLData) {
            fromScriptElement();
        }

        if (m_scriptDisplay != null) {
            initDisplayInfo(true);
        }
    }

    /**
     * A new element has no parameters; toScriptElement writes it out straight away.
     */
    public Macro(MetaScriptModel metaScriptModel) {
        super(metaScriptModel, "Macro");

        toScriptElement();
    }

    @Override
    public boolean supportsChildren() {
        return false;
    }

    @Override
    public boolean supportsReturn() {
        return false;
    }

    public String getMacroName() {
        return m_macroName;
    }
    public void setMacroName(String newValue) {
        m_macroName = newValue;
    }

    @Override
    public boolean getCheckPoint() {
        return m_isCheckPoint;
    }
    @Override
    public void setCheckPoint(boolean newValue) {
        m_isCheckPoint = newValue;
    }

    @Override
    public String getComment() {
        return m_comment;
    }
    @Override
    public void setComment(String newValue) {
        m_comment = newValue;
    }

    /**
     * Copies the array into one a slot longer, appends a new empty parameter and returns it for
     * the caller to fill; fromDataNode relies on this to load each parameter.
     */
    public HelperScriptParam growHelperScriptParam() {

        HelperScriptParam newObj = new HelperScriptParam();

        HelperScriptParam[] oldArray =m_helperScriptParam;
        m_helperScriptParam = new HelperScriptParam[m_helperScriptParam.length + 1];

        for (int i = 0 ; i < oldArray.length ; i++) {
            m_helperScriptParam[i] = oldArray[i];
        }

        m_helperScriptParam[oldArray.length] = newObj;

        return newObj;
    }

    /**
     * Builds an array one shorter; entries after the removed parameter shift down one, so removing
     * b from [a,b,c] gives [a,c].
     */
    public void removeHelperScriptParam(HelperScriptParam oldVar) {

        HelperScriptParam[] oldArray =m_helperScriptParam;
        m_helperScriptParam = new HelperScriptParam[oldArray.length-1];
        boolean foundVar = false;
        for (int i = 0; i < oldArray.length; i++) {
            if (oldArray[i] == oldVar) {
                foundVar = true;
            } else  if (foundVar) {
                m_helperScriptParam[i - 1] = oldArray[i];
            } else {
                m_helperScriptParam[i] = oldArray[i];
            }
        }

    }

    public HelperScriptParam[] getHelperScriptParam() {
        return m_helperScriptParam;
    }
    public void resetHelperScriptParam() {
        m_helperScriptParam = new HelperScriptParam[0];
    }

    @Override
    public boolean containsVariable(String variable) {

        boolean returnValue = false;

        for (int iHelperScriptParam =0; iHelperScriptParam < m_helperScriptParam.length; iHelperScriptParam++) {
            returnValue = m_helperScriptParam[iHelperScriptParam].containsVariable(variable);
            if (returnValue) {
                break;
            }
        }

        return returnValue;
    }

    @Override
    public void renameVariable(String variable, String replace) {
        // Each parameter applies the rename itself; this element holds no variable text in its own
        // fields.
        for (int iHelperScriptParam = 0; iHelperScriptParam < m_helperScriptParam.length; iHelperScriptParam++) {
            m_helperScriptParam[iHelperScriptParam].renameVariable(variable, replace);
        }
    }

    @Override
    public IBranchLink[] getElementBranches() {
        // Macros never hold child branches, so a new empty array is returned each time.
        return new IBranchLink[0];
    }

    @Override
    public void fromDataNode(DataNode dataNode) {

        m_macroName = dataNode.getString("MacroName");
        m_isCheckPoint = dataNode.getBool("CheckPoint");
        m_comment = dataNode.getString("Comment");

        // The parameters are cleared before loading, so repeated loads replace the list instead of
        // adding to it; one parameter is created per child found by "helper" and
        // "HelperScriptParam".
        resetHelperScriptParam();
        DataNode[] helpHelperScriptParam = dataNode.findChildren("helper", "HelperScriptParam");

        for (int iHelperScriptParam =0 ; iHelperScriptParam < helpHelperScriptParam.length; iHelperScriptParam++) {
            HelperScriptParam newObj = growHelperScriptParam();
            newObj.fromDataNode(helpHelperScriptParam[iHelperScriptParam]);
        }

    }

    @Override
    public void fromDataNode(DataNode dataNode, boolean recurse) {
        fromDataNode(dataNode);
        // After its own fields, the underlying script element is loaded from the same node.
        m_scriptElement.fromDataNode(dataNode);
    }

    @Override
    public DataNode toDataNode() {
        DataNode dataNode = new  DataNode("command");
        dataNode.setName("Macro");

        return toDataNode(dataNode);
    }

    public  DataNode toDataNode( DataNode dataNode) {

        // The script element writes its own data only when it has no underlying script element.
        if (getScriptElement() != null &&
            getScriptElement().getScriptElement() == null) {

            getScriptElement().toDataNode(dataNode);
        }

        dataNode.putString("MacroName",m_macroName);
        dataNode.putBool("CheckPoint", m_isCheckPoint);
        dataNode.putString("Comment",m_comment);

        // Parameters are added as child nodes in array order, which is the order fromDataNode
        // rebuilds them in.
        for (int iHelperScriptParam = 0; iHelperScriptParam < m_helperScriptParam.length; iHelperScriptParam++) {
            dataNode.addChild(m_helperScriptParam[iHelperScriptParam].toDataNode());
        }

        return dataNode;
    }

    @Override
    public DataNode toDataNode(boolean recursive) {
        DataNode dataNode = new  DataNode("command");
        dataNode.setName("Macro");

        return toDataNode( dataNode, recursive);
    }

    public DataNode toDataNode(DataNode dataNode, boolean recursive) {

        if (getScriptElement() != null &&
            getScriptElement().getScriptElement() == null) {

            getScriptElement().toDataNode(dataNode);
        }

        dataNode.putString("MacroName",m_macroName);
        dataNode.putBool("CheckPoint", m_isCheckPoint);
        dataNode.putString("Comment",m_comment);

        for (int iHelperScriptParam = 0; iHelperScriptParam < m_helperScriptParam.length; iHelperScriptParam++) {
            // The recursive flag is passed on to each parameter's own serialization.
            dataNode.addChild(m_helperScriptParam[iHelperScriptParam].toDataNode(recursive));
        }

        return dataNode;
    }

    @Override
    public String[] getVisisbleFields() {
        return s_visibleFields;
    }
}
