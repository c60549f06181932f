/*
 * Describes a wait-for-web helper that stores no settings: loading reads nothing, saving yields a
 * bare "helper" node named HelperWaitWeb, and it reports no variables, children, return or
 * branches.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class HelperWaitWeb extends ElementHelper
{
	public static String [] s_visibleFields = {};
	
	public boolean supportsChildren()
	{
		return false;
	}
	public boolean supportsReturn()
	{
		return false;
	}
	
	/**
	 * Other Public Methods
	 */
	
	public boolean containsVariable(String variable)
	{
		return false;
	}

	public void renameVariable(String variable, String replace)
	{
	}
	
	public IBranchLink[] getElementBranches()
	{
		return new IBranchLink[] {};
	}
	
	/**
	 * Framework to Save / Load from app data
	 */
	
	public void fromDataNode(DataNode dataNode)
	{
	}
	
	/**
	 * Loading is a no-op whatever the flag.
	 */
	public void fromDataNode(DataNode dataNode, boolean recurse)
	{
		fromDataNode(dataNode);
	}
	
	public DataNode toDataNode()
	{
		DataNode dataNode = new DataNode("helper");
		dataNode.setName("HelperWaitWeb");
		
		return toDataNode(dataNode);
	}
	
	/**
	 * Adds no keys, so the saved node carries only the tag and name set by toDataNode().
	 */
	public DataNode toDataNode(DataNode dataNode)
	{
		return dataNode;
	}
	
	public DataNode toDataNode(boolean recursive)
	{
		DataNode dataNode = new DataNode("helper");
		dataNode.setName("HelperWaitWeb");
		
		return toDataNode(dataNode, recursive);
	}
	
	/**
	 * Also adds nothing; the recursive flag has no nested data to act on.
	 */
	public DataNode toDataNode(DataNode dataNode, boolean recursive)
	{
		return dataNode;
	}

	/**
	 * Return the list of visible fields in the GUI
	 * 
	 */
	public String [] getVisisbleFields()
	{
		return s_visibleFields;
	}
}
