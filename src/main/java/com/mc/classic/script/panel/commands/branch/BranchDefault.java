/*
 * A branch that carries only a timeout, 30 unless loaded, written and read as the integer entry
 * "Timeout". It reports itself as conditional and offers no property page.
 */
package com.mc.classic.script.panel.commands.branch;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.common.DataNode;
import com.mc.test.script.ScriptBranchComponent;

public class BranchDefault extends BranchObject
{
    protected static final String XML_TYPE = "BranchDefault";

	  // ----------------------------------------------------------------------------------------------------------------
	  //	 Data request structures

	  protected int m_timeout = 30;

	  // ----------------------------------------------------------------------------------------------------------------
	  //	 Constructor

	  public BranchDefault(ElementVisual parent, String branchType, String branchName)
	  {
	  	 super(parent, branchType, branchName);
	  }

    /**
     * The stored XML replaces the default timeout only when parseXMLData is true; otherwise 30
     * stays.
     */
    public BranchDefault(ElementVisual parent, ScriptBranchComponent scriptBranch, boolean parseXMLData)
    {
        super(parent, scriptBranch);
        if (parseXMLData)
            fromScriptBranch();
    }

	  public boolean getIsConditional()
	  {
			return true;
	  }

	  // ----------------------------------------------------------------------------------------------------------------
	  //	 Properties

		// Timeout
	  public void setTimeout(int timeout)
	  {
		    m_timeout = timeout;
	  }

	  public int getTimeout()
	  {
		    return m_timeout;
	  }

    /**
     * Unlike the base name and type, which are kept when the stored value is empty, the timeout is
     * overwritten on every load.
     */
    protected void fromDataNodeInternal(DataNode captureNode)
	  {
	      	// Timeout - integer
	      	m_timeout = captureNode.getInt("Timeout");
	  }

	protected DataNode toDataNode(DataNode captureNode)
	{		
	    // Renames the generic "branch" node so the saved data names this branch kind.
	    captureNode.setName(XML_TYPE);

      // Timeout - integer
      captureNode.putInt("Timeout", m_timeout);

	    return captureNode;
	}

    protected IPropertyPage getPropertyPageInternal() 
    { 
      // Returning null means the base getPropertyPage caches nothing and asks again on each call.
      return null; 
    }

}
