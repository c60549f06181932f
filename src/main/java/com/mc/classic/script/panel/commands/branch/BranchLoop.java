/*
 * Describes how a branch repeats. In fixed mode it uses a plain loop count; otherwise it uses a
 * table of variable name and value pairs. An optional upper limit is saved in either mode. Loading
 * and saving run through the base fromDataNode and toDataNode, which handle name, type and
 * position and call the two methods here for the loop fields. The maximum-loop flag, the maximum
 * count and the fixed-loop flag are always written; the loop count is written only in fixed mode
 * and the pairs only otherwise. No property page is provided.
 */
package com.mc.classic.script.panel.commands.branch;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.common.DataNode;
import com.mc.common.Stringtable;
import com.mc.test.script.ScriptBranchComponent;

public class BranchLoop extends BranchObject
{
		protected static final String XML_TYPE = "BranchLoop";

	  // ----------------------------------------------------------------------------------------------------------------
	  //	 Data request structures

	  protected boolean m_fixedLoop = true;
	  /**
	   * Whether the maximum loop count applies; saved and loaded in both modes.
	   */
	  protected boolean m_maxLoopEnabled = false;
	  /**
	   * Count used only in fixed mode; starts at 1.
	   */
	  protected int m_loopCount = 1;
		protected int m_maxLoopCount = 1;
	  /**
	   * Pairs used only when the fixed-loop flag is false.
	   */
	  protected Stringtable m_multiValues = new Stringtable();

	  // ----------------------------------------------------------------------------------------------------------------
	  //	 Constructor

	  public BranchLoop(ElementVisual source, String branchType, String branchName)
	  {
	  	 super(source, branchType, branchName);
	  }

    public BranchLoop(ElementVisual parent, ScriptBranchComponent scriptBranch, boolean parseXMLData)
    {
        super(parent, scriptBranch);
        if (parseXMLData)
            fromScriptBranch();
    }

	  // ----------------------------------------------------------------------------------------------------------------
	  //	 Properties

		// FixedLoop
	  public void setFixedLoop(boolean fixedLoop)
	  {
		    m_fixedLoop = fixedLoop;
	  }

	  public boolean getFixedLoop()
	  {
		    return m_fixedLoop;
	  }

	  // LoopCount
	  public void setLoopCount(int loopCount)
	  {
	     m_loopCount = loopCount;
	  }

	  public int getLoopCount()
	  {
	     return m_loopCount;
	  }

	  // MaxLoopCount
	  public void setMaxLoopCount(int loopCount)
	  {
		    m_maxLoopCount = loopCount;
	  }

	  public int getMaxLoopCount()
	  {
		    return m_maxLoopCount;
	  }

	  // MaxLoopEnabled
	  public void setMaxLoopEnabled(boolean enabled)
	  {
	     m_maxLoopEnabled = enabled;
	  }

	  public boolean getMaxLoopEnabled()
	  {
	     return m_maxLoopEnabled;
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
	      // Keeps the caller's table by reference, so edits made to it afterwards reach the next
	      // save.
	      m_multiValues = newTable;
	  }

    protected void fromDataNodeInternal(DataNode loopNode)
	  {
	      // Reset on each load so earlier pairs are not carried over.
	      m_multiValues = new Stringtable();

	      		// MaxLoopEnabled - boolean
	      	m_maxLoopEnabled = loopNode.getBool("MaxLoopEnabled");
			      	
			// MaxLoopCount - int
	      	m_maxLoopCount = loopNode.getInt("MaxLoopCount");
	      		
	      		// FixedLoop - boolean
	      	m_fixedLoop = loopNode.getBool("FixedLoop");

	      	// In fixed mode the pair table stays empty. In the other mode the loop count keeps its
	      	// previous value, which is 1 if it was never set.
	      	if (m_fixedLoop)
	      	{	
	      		   // LoopCount - int
	      		   m_loopCount = loopNode.getInt("LoopCount");
		      }
	      	else
		      {
	      		// Each "Multi" child supplies one name and value pair.
	      		DataNode[] variables = loopNode.findChildren("Multi");

	      		for (int iVar = 0; iVar < variables.length; iVar++)
	      		{
	      			m_multiValues.put(variables[iVar].getString("VariableName"), variables[iVar].getString("VariableValue"));
	      		}
	      	}
	  }

	protected DataNode toDataNode(DataNode loopNode)
	{		
	    // Replaces the generic "branch" node name with "BranchLoop".
	    loopNode.setName(XML_TYPE);

    		// MaxLoopEnabled - boolean
      	loopNode.putBool("MaxLoopEnabled", m_maxLoopEnabled);
		      	
		// MaxLoopCount - int
      	loopNode.putInt("MaxLoopCount", m_maxLoopCount);
      	
  		// FixedLoop - boolean
      	loopNode.putBool("FixedLoop", m_fixedLoop);

    	// Mirrors the load order, so a node saved in one mode reloads in that mode with the same
    	// fields.
    	if (m_fixedLoop)
      	{	
      		// LoopCount - int
      	    loopNode.putInt("LoopCount", m_loopCount);
      	}
      	else
      	{
      	    for (int iVar = 0; iVar < m_multiValues.size(); iVar++)
      	    {
      	        // Numbered from 1, so two pairs become "Multi" children 1 and 2.
      	        DataNode subNode = loopNode.newChild("Multi", Integer.toString(iVar + 1));

      	        // Pairs keys and values by index, which needs both arrays in the same order.
      	        subNode.putString("VariableName", m_multiValues.keys()[iVar]);
      	        subNode.putString("VariableValue", m_multiValues.values()[iVar]);
      	    }
      	}

	    return loopNode;
	}

    protected IPropertyPage getPropertyPageInternal() 
    { 
      return null; 
    }

}
