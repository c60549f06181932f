/*
 * A branch with no settings of its own. Loading reads nothing beyond the base name, type and
 * position, and saving only renames the node, here to "BranchLoop", the same name BranchLoop
 * writes. No property page is offered.
 */
package com.mc.classic.script.panel.commands.branch;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.common.DataNode;
import com.mc.test.script.ScriptBranchComponent;

public class BranchLoopDataset extends BranchObject
{
    protected static final String XML_TYPE = "BranchLoop";

	  public BranchLoopDataset(ElementVisual parent, String branchType, String branchName)
	  {
	  	 super(parent, branchType, branchName);
	  }

    public BranchLoopDataset(ElementVisual parent, ScriptBranchComponent scriptBranch, boolean parseXMLData)
    {
        super(parent, scriptBranch);
        if (parseXMLData)
            fromScriptBranch();
    }

    /**
     * Nothing to read; the base fromDataNode still restores name, type and position before calling
     * this.
     */
    protected void fromDataNodeInternal(DataNode loopNode) { }

	protected DataNode toDataNode(DataNode loopNode)
	{		
	    loopNode.setName(XML_TYPE);
	    return loopNode;
	}

    protected IPropertyPage getPropertyPageInternal() 
    { 
      return null; 
    }
}
