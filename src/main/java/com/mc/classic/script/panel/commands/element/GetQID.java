/*
 * Holds the settings of a script step that stores a variable name, a variable type, the name of
 * the active value helper, a checkpoint flag, a comment and one optional HelperHardcodedValue.
 * Construction follows the same pattern as the other elements: an optional load through
 * fromScriptElement and display setup, or a fresh element named GetQID filled from the defaults.
 * fromDataNode and both toDataNode paths read and write the same five keys plus the helper child.
 * Variable search and rename look only inside the helper.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

/** Visual Element GetQID */
public class GetQID extends ElementVisual {
    /**
     * Only CheckPoint and Comment are reported as visible, although VariableName, VariableType and
     * ActiveVariableHelper are also saved and loaded.
     */
    public static String[] s_visibleFields = new String[] {
        "CheckPoint",
        "Comment",
    };

    /**
     * Name and type start as null until set or loaded, and a new element saves them as null.
     */
    String m_variableName = null;
    String m_variableType = null;
    /**
     * Plain text naming the helper class; nothing here checks that it matches whether
     * m_helperHardcodedValue is present.
     */
    String m_activeVariableHelper = "HelperHardcodedValue";
    boolean m_isCheckPoint = false;
    String m_comment = "";

    /**
     * Null means absent; then no helper child is saved and variable search always reports false.
     */
    HelperHardcodedValue m_helperHardcodedValue = null;

    

    public GetQID(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData)
    {
        super(metaScriptModel, scriptComponent);
        if (parseXMLData)
            fromScriptElement();
        if (m_scriptDisplay != null)
            initDisplayInfo(true);
    }

    public GetQID(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData)
    {
        super(metaScriptModel, scriptElement);
        if (parseXMLData)
            fromScriptElement();
        if (m_scriptDisplay != null)
            initDisplayInfo(true);
    }

    /**
     * The new element receives the defaults, including the null name and type, through
     * toScriptElement.
     */
    public GetQID(MetaScriptModel metaScriptModel)
    {
        super(metaScriptModel, "GetQID");
        toScriptElement();
    }

    @Override
    public boolean supportsChildren()
    {
        return false;
    }
    @Override
    public boolean supportsReturn()
    {
        return false;
    }

/*****************************************************************************

CODE - Parameter definitions

*****************************************************************************/

    public String getVariableName()
    {
        return m_variableName;
    }
    public void setVariableName(String newValue)
    {
        m_variableName = newValue;
    }

    // VariableType - no user constraint - DefineParameterMethods
    public String getVariableType()
    {
        return m_variableType;
    }
    public void setVariableType(String newValue)
    {
        m_variableType = newValue;
    }

    public String getActiveVariableHelper()
    {
        return m_activeVariableHelper;
    }
    public void setActiveVariableHelper(String newValue)
    {
        m_activeVariableHelper = newValue;
    }

    // CheckPoint - no user constraint - DefineParameterMethods
    @Override
    public boolean getCheckPoint()
    {
        return m_isCheckPoint;
    }
    @Override
    public void setCheckPoint(boolean newValue)
    {
        m_isCheckPoint = newValue;
    }

    // Comment - no user constraint - DefineParameterMethods
    @Override
    public String getComment()
    {
        return m_comment;
    }
    @Override
    public void setComment(String newValue)
    {
        m_comment = newValue;
    }

    public HelperHardcodedValue getHelperHardcodedValue()
    {
        return m_helperHardcodedValue;
    }

    /**
     * Creates the helper once and keeps it, so it is saved from then on.
     */
    public HelperHardcodedValue getAlwaysHelperHardcodedValue()
    {
        if (m_helperHardcodedValue == null)
            m_helperHardcodedValue = new HelperHardcodedValue();
        return m_helperHardcodedValue;
    }

    public void setHelperHardcodedValue(HelperHardcodedValue helper)
    {
        m_helperHardcodedValue = helper;
    }

    /**
     * m_variableName itself is not compared, so a variable stored only as this step's target name
     * is not found here.
     */
    @Override
    public boolean containsVariable(String variable)
    {
        if (m_helperHardcodedValue != null && m_helperHardcodedValue.containsVariable(variable))
            return true;
        return false;
    }

    /**
     * The rename touches only the helper; m_variableName keeps its old text.
     */
    @Override
    public void renameVariable(String variable, String replace)
    {
        if (m_helperHardcodedValue != null)
            m_helperHardcodedValue.renameVariable(variable, replace);
    }

    @Override
    public IBranchLink[] getElementBranches()
    {
        return new IBranchLink[0];
    }

/*****************************************************************************

PERSISTANCE - Persistence

*****************************************************************************/

    @Override
    public void fromDataNode(DataNode dataNode)
    {
        m_variableName = dataNode.getString("VariableName");
        m_variableType = dataNode.getString("VariableType");
        m_activeVariableHelper = dataNode.getString("ActiveVariableHelper");
        m_isCheckPoint = dataNode.getBool("CheckPoint");
        m_comment = dataNode.getString("Comment");

        // Reuses or creates the helper when a matching helper child exists; otherwise clears it so
        // no stale helper is saved later.
        DataNode helpHelperHardcodedValue = dataNode.findChild("helper", "HelperHardcodedValue");
        if (helpHelperHardcodedValue != null)
        {
            getAlwaysHelperHardcodedValue();
            m_helperHardcodedValue.fromDataNode(helpHelperHardcodedValue);
        } else
        {
            m_helperHardcodedValue = null;
        }

    }

    /**
     * The recurse flag is ignored; the same node is then passed to m_scriptElement.
     */
    @Override
    public void fromDataNode(DataNode dataNode, boolean recurse)
    {
        fromDataNode(dataNode);
        m_scriptElement.fromDataNode(dataNode);
    }

    @Override
    public DataNode toDataNode()
    {
        DataNode dataNode = new DataNode("command");
        dataNode.setName("GetQID");
        return toDataNode(dataNode);
    }

    public DataNode toDataNode(DataNode dataNode)
    {
        // Writes the script element's data first, only when it has no nested element, then the
        // five parameters.
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
            getScriptElement().toDataNode(dataNode);
        dataNode.putString("VariableName", m_variableName);
        dataNode.putString("VariableType", m_variableType);
        dataNode.putString("ActiveVariableHelper", m_activeVariableHelper);
        dataNode.putBool("CheckPoint", m_isCheckPoint);
        dataNode.putString("Comment", m_comment);

        if (m_helperHardcodedValue != null)
            dataNode.addChild(m_helperHardcodedValue.toDataNode());
        return dataNode;
    }

    @Override
    public DataNode toDataNode(boolean recursive)
    {
        DataNode dataNode = new DataNode("command");
        dataNode.setName("GetQID");
        return toDataNode(dataNode, recursive);
    }

    /**
     * Same keys as toDataNode(DataNode); the only difference is that recursive is passed on to the
     * helper.
     */
    public DataNode toDataNode(DataNode dataNode, boolean recursive)
    {
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
            getScriptElement().toDataNode(dataNode);
        dataNode.putString("VariableName", m_variableName);
        dataNode.putString("VariableType", m_variableType);
        dataNode.putString("ActiveVariableHelper", m_activeVariableHelper);
        dataNode.putBool("CheckPoint", m_isCheckPoint);
        dataNode.putString("Comment", m_comment);

        if (m_helperHardcodedValue != null)
            dataNode.addChild(m_helperHardcodedValue.toDataNode(recursive));
        return dataNode;
    }

    @Override
    public String[] getVisisbleFields()
    {
        return s_visibleFields;
    }
}
