/*
 * Stores a branch's variable settings as either one name and value or a table of pairs, chosen by
 * the single-value flag. Loading enters through the base fromDataNode, which handles name, type
 * and position before calling fromDataNodeInternal. Saving goes through the base toDataNode, which
 * writes those fields before this class adds its own and renames the node "BranchFailure". The
 * shape that is not selected is left out of the saved node. No property page is provided.
 */
package com.mc.classic.script.panel.commands.branch;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.common.DataNode;
import com.mc.common.Stringtable;
import com.mc.test.script.ScriptBranchComponent;

public class BranchFailure extends BranchObject
{
		protected static final String XML_TYPE = "BranchFailure";

	  // ----------------------------------------------------------------------------------------------------------------
	  //	 Data request structures

	  protected boolean m_singleValue = true;
	  protected String m_variableName = "";
	  protected String m_variableValue = "";
	  /**
	   * Pair table read and written only in multi-value mode.
	   */
	  protected Stringtable m_multiValues = new Stringtable();

	  // ----------------------------------------------------------------------------------------------------------------
	  //	 Constructor

	  public BranchFailure(ElementVisual parent, String branchType, String branchName)
	  {
	  	 super(parent, branchType, branchName);
	  }

    public BranchFailure(ElementVisual parent, ScriptBranchComponent scriptBranch, boolean parseXMLData)
    {
        // Reads the saved settings only when parseXMLData is true; otherwise the defaults (single
        // value, empty strings) remain.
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
	      // Keeps a reference to the caller's table rather than a copy, so outside edits change
	      // what toDataNode writes.
	      m_multiValues = newTable;
	  }

    protected void fromDataNodeInternal(DataNode captureNode)
	  {
	      // A fresh table on every load, so a reload never merges with pairs from before.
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
	      			// In this mode the single name and value are left as they were. Each "Multi"
	      			// child supplies one name and value.
	      			DataNode [] variables = captureNode.findChildren("Multi");

	      			for (int iVar = 0; iVar < variables.length; iVar++)
	      			{
	      			    m_multiValues.put(variables[iVar].getString("VariableName"), variables[iVar].getString("VariableValue"));
	      			}
	      	}
	  }

	protected DataNode toDataNode(DataNode captureNode)
	{		
	    // Switches the node's name from the base "branch" to this kind's type name.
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
              // Numbered from 1: the first pair becomes child "1", the second "2".
              DataNode subNode = captureNode.newChild("Multi", Integer.toString(iVar + 1));

              // Pairs each key with the value at the same index, assuming keys() and values()
              // share one order.
              subNode.putString("VariableName", m_multiValues.keys()[iVar]);
              subNode.putString("VariableValue", m_multiValues.values()[iVar]);
          }
      }

	    return captureNode;
	}

    protected IPropertyPage getPropertyPageInternal() 
    { 
      // No page is offered; since null is not cached by getPropertyPage, this is called on every
      // request.
      return null; 
    }
}
