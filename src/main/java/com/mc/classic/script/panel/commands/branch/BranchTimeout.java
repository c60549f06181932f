/*
 * A branch that stores one timeout, 30 unless loaded, under the integer entry "Timeout". It
 * reports itself as conditional and offers a TimeoutEventPanel for its parent element.
 */
package com.mc.classic.script.panel.commands.branch;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.WaitEvent;
import com.mc.classic.script.panel.ui.panels.property.TimeoutEventPanel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.common.DataNode;
import com.mc.test.script.ScriptBranchComponent;

public class BranchTimeout extends BranchObject
{
    protected static final String XML_TYPE = "BranchTimeout";
    
	protected int m_timeout = 30;

	  public BranchTimeout(ElementVisual parent, String branchType, String branchName)
	  {
	  	 super(parent, branchType, branchName);
	  }

    public BranchTimeout(ElementVisual parent, ScriptBranchComponent scriptBranch, boolean parseXMLData)
    {
        super(parent, scriptBranch);
        // The stored timeout replaces the default only when parseXMLData is true.
        if (parseXMLData)
            fromScriptBranch();
    }

	  public boolean getIsConditional()
	  {
			return true;
	  }
	  
	  /**
	   * Overwrites the timeout on every load, whatever it held before.
	   */
	  protected void fromDataNodeInternal(DataNode captureNode)
	  {
	     // Timeout
	     m_timeout = captureNode.getInt("Timeout");
	  }

	protected DataNode toDataNode(DataNode captureNode)
	{		
	    captureNode.setName(XML_TYPE);
	    
	    // Timeout
	    captureNode.putInt("Timeout", m_timeout);
	    return captureNode;
	}
	
    protected IPropertyPage getPropertyPageInternal() 
    { 
      // The parent element must be a WaitEvent; any other ElementVisual makes this cast throw
      // ClassCastException when the page is first requested.
      return new TimeoutEventPanel((WaitEvent)m_elementVisual); 
    }
}
