/*
 * Keeps a branch's variable test in one of two shapes, selected by the single-value flag: a single
 * name and value pair, or a table of pairs. The base class drives both directions. Its
 * fromDataNode fills in name, type and position and then calls fromDataNodeInternal here. Its
 * toDataNode writes those common fields and then calls the toDataNode here, which adds the
 * shape-specific data and renames the node. Only the shape the flag selects is written, so the
 * other shape's values are left out of a save. A ConditionPanel serves as the property page.
 */
package com.mc.classic.script.panel.commands.branch;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.ui.panels.property.ConditionPanel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.common.DataNode;
import com.mc.common.Stringtable;
import com.mc.test.script.ScriptBranchComponent;

public class BranchCondition extends BranchObject
{
		protected static final String XML_TYPE = "BranchCondition";

    // ----------------------------------------------------------------------------------------------------------------
    //	 Data request structures

    protected boolean m_singleValue = true;
    /**
     * Used only while the single-value flag is true; stays empty until set or loaded.
     */
    protected String m_variableName = "";
    protected String m_variableValue = "";
    /**
     * Name-to-value pairs used when the single-value flag is false.
     */
    protected Stringtable m_multiValues = new Stringtable();

    // ----------------------------------------------------------------------------------------------------------------
    //	 Constructor

    public BranchCondition(ElementVisual parent, String branchType, String branchName)
    {
        super(parent, branchType, branchName);
    }

    public BranchCondition(ElementVisual parent, ScriptBranchComponent scriptBranch, boolean parseXMLData)
    {
        // Adopts the given component. The stored settings are read back through fromScriptBranch
        // only when parseXMLData is true; otherwise the field defaults stand.
        super(parent, scriptBranch);
        if (parseXMLData)
            fromScriptBranch();
    }

    // ----------------------------------------------------------------------------------------------------------------
    //	 Properties

    // SingleValue
    public void setSingleValue(boolean singleValue)
    {
        m_singleValue = singleValue;
    }

    public boolean getSingleValue()
    {
        return m_singleValue;
    }

    // Variable Name
    public void setVariableName(String variableName)
    {
        m_variableName = variableName;
    }

    // Variable Value
    public void setVariableValue(String variableValue)
    {
        m_variableValue = variableValue;
    }

    // Get Variable Name
    public String getVariableName()
    {
        return m_variableName;
    }

    // Get Variable Value
    public String getVariableValue()
    {
        return m_variableValue;
    }

    // Get Multiple Values
    public Stringtable getMultiValues()
    {
        // create a copy of the multi values stringtable and return it
        Stringtable newTable = new Stringtable();
        newTable.putStringtable(m_multiValues);
        return newTable;
    }

    // Set Multiple Values
    public void setMultiValues(Stringtable newTable)
    {
        // Stores the caller's table itself, so later changes the caller makes to it show up here
        // and in the next save.
        m_multiValues = newTable;
    }

    protected void fromDataNodeInternal(DataNode captureNode)
    {
        // Replaced before reading so pairs from an earlier load do not linger; in single-value
        // mode it stays empty.
        m_multiValues = new Stringtable();

					// SingleValue - boolean
        m_singleValue = captureNode.getBool("SingleValue");

        if (m_singleValue)
        {
            m_variableName = captureNode.getString("VariableName");
            m_variableValue = captureNode.getString("VariableValue");
        }
        else
        {
            // In multi-value mode the name and value fields are not touched and keep whatever they
            // held before. Each "Multi" child adds one pair.
            DataNode[] variables = captureNode.findChildren("Multi");

            for (int iVar = 0; iVar < variables.length; iVar++)
            {
                m_multiValues.put(variables[iVar].getString("VariableName"),
                                  variables[iVar].getString("VariableValue"));
            }
        }
    }

    protected DataNode toDataNode(DataNode captureNode)
    {
        // The base toDataNode created this node under the generic branch name; renaming it records
        // which branch kind wrote it.
        captureNode.setName(XML_TYPE);

        // SingleValue - boolean
        captureNode.putBool("SingleValue", m_singleValue);
        if (m_singleValue)
        {
            captureNode.putString("VariableName", m_variableName);
            captureNode.putString("VariableValue", m_variableValue);
        }
        else
        {
            for (int iVar = 0; iVar < m_multiValues.size(); iVar++)
            {
                // Children are numbered from 1, so three pairs produce "Multi" children 1, 2 and
                // 3.
                DataNode subNode = captureNode.newChild("Multi", Integer.toString(iVar + 1));

                // Relies on keys() and values() listing the pairs in the same order, so that index
                // iVar pairs each name with its own value.
                subNode.putString("VariableName", m_multiValues.keys()[iVar]);
                subNode.putString("VariableValue", m_multiValues.values()[iVar]);
            }
        }

        return captureNode;
    }

    protected IPropertyPage getPropertyPageInternal()
    {
        // A fresh panel bound to this branch; the base getPropertyPage caches it until closePage
        // is called.
        return new ConditionPanel(this);
    }
}
