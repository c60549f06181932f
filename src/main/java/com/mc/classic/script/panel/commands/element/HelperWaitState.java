/*
 * Holds a path string and an ordered list of HelperScriptParam children, and copies them to and
 * from a "helper" DataNode named "HelperWaitState". The list lives in a plain array that is
 * replaced by a new one on every grow or remove. fromDataNode rebuilds the list from scratch: it
 * resets it, then grows one entry per "HelperScriptParam" child node. Variable checks and renames
 * are passed to each parameter in turn.
 */
package com.mc.classic.script.panel.commands.element;

public class HelperWaitState extends ElementHelper{

	public static String [] s_visibleFields = new String[] {};
	/**
	 * Starts as null, unlike the empty-string defaults of the other helpers; fromDataNode
	 * overwrites it with whatever the "Path" key holds.
	 */
	String m_path = null;
	HelperScriptParam [] m_helperScriptParam = new HelperScriptParam [0];
	
	public boolean supportsChildren()
	{
		return false;
	}
	
	public boolean supportsReturn()
	{
		return false;
	}
	
	public String getPath()
	{
		return m_path;
	}
	
	public void setPath(String newValue)
	{
		m_path = newValue;
	}
	
	/**
	 * Copies the old entries into an array one longer and puts a new parameter at the end. For
	 * example, a length-2 array becomes length 3 with the new object at index 2. The new object is
	 * returned so the caller can fill it in.
	 */
	public HelperScriptParam growHelperScriptParam()
	{
		HelperScriptParam newObj = new HelperScriptParam();
		HelperScriptParam[] oldArray = m_helperScriptParam;
		m_helperScriptParam = new HelperScriptParam[m_helperScriptParam.length+1];
		for(int i=0; i < oldArray.length; i++) {
			m_helperScriptParam[i] = oldArray[i];
		}
		m_helperScriptParam[oldArray.length] = newObj;
		return newObj;
	}
	
	/**
	 * Matches by reference, not equals, and shifts later entries down one: removing b from [a, b,
	 * c] gives [a, c], with c copied from index 2 to index 1. The new array is one shorter, so
	 * oldVar is expected to be in the list.
	 */
	public void removeHelperScriptParam(HelperScriptParam oldVar)
	{
		HelperScriptParam[] oldArray = m_helperScriptParam;
		m_helperScriptParam = new HelperScriptParam[oldArray.length-1];
		boolean foundVar = false;
		for(int i=0; i < oldArray.length; i++) {
			if (oldArray[i] == oldVar) {
				foundVar = true;
				continue;
			}
			else if (foundVar) {
				m_helperScriptParam[i-1] = oldArray[i];
			}
			else {
				m_helperScriptParam[i] = oldArray[i];
			}
		}
	}
	
	/**
	 * Returns the live array, not a copy. After a later grow, remove or reset the field points to
	 * a new array, and an earlier result no longer matches the list.
	 */
	public HelperScriptParam [] getHelperScriptParam()
	{
		return m_helperScriptParam;
	}
	
	public void resetHelperScriptParam()
	{
		m_helperScriptParam = new HelperScriptParam [0];
	}
	
	/**
	 * Stops at the first parameter that reports the variable; an empty list gives false.
	 */
	public boolean containsVariable(String variable)
	{
		for(int iHelperScriptParam = 0; iHelperScriptParam < m_helperScriptParam.length; iHelperScriptParam++)
		{
			if(m_helperScriptParam[iHelperScriptParam].containsVariable(variable))
			{
				return true;
			}
		}
		return false;
	}
	
	public void renameVariable(String variable, String replace)
	{
		for(int iHelperScriptParam = 0; iHelperScriptParam < m_helperScriptParam.length; iHelperScriptParam++)
		{
			m_helperScriptParam[iHelperScriptParam].renameVariable(variable, replace);
		}
	}
	
	public com.mc.script.IBranchLink[] getElementBranches()
	{	
		return new com.mc.script.IBranchLink[0];
	}
	
	public void fromDataNode(com.mc.common.DataNode dataNode)
	{
		m_path = dataNode.getString("Path");
		// Clearing first keeps the parameters already held from staying alongside the ones loaded.
		resetHelperScriptParam();
		com.mc.common.DataNode [] helpHelperScriptParam = dataNode.findChildren("helper", "HelperScriptParam");
		for (int iHelperScriptParam = 0; iHelperScriptParam < helpHelperScriptParam.length; iHelperScriptParam++) {
			// Each child node becomes a new parameter appended at the end, in the order
			// findChildren returns them.
			HelperScriptParam newObj = growHelperScriptParam();
			newObj.fromDataNode(helpHelperScriptParam[iHelperScriptParam]);
		}
	}
	
	public void fromDataNode(com.mc.common.DataNode dataNode, boolean recurse)
	{
		fromDataNode(dataNode); 
	}
	
	public com.mc.common.DataNode toDataNode()
	{
		com.mc.common.DataNode dataNode = new com.mc.common.DataNode("helper");
		dataNode.setName("HelperWaitState");
		return toDataNode(dataNode);
	}
	
	public com.mc.common.DataNode toDataNode(com.mc.common.DataNode dataNode)
	{
		dataNode.putString("Path", m_path);
		// Each parameter becomes its own child node in array order; fromDataNode finds these nodes
		// by the name "HelperScriptParam".
		for(int iHelperScriptParam = 0; iHelperScriptParam < m_helperScriptParam.length; iHelperScriptParam++)
		{
			dataNode.addChild(m_helperScriptParam[iHelperScriptParam].toDataNode());
		}
		return dataNode;
	}
	
	public com.mc.common.DataNode toDataNode(boolean recursive)
	{
		com.mc.common.DataNode dataNode = new com.mc.common.DataNode("helper");
		dataNode.setName("HelperWaitState");
		return toDataNode(dataNode, recursive);
	}
	
	public com.mc.common.DataNode toDataNode(com.mc.common.DataNode dataNode, boolean recursive)
	{
		dataNode.putString("Path", m_path);
		for(int iHelperScriptParam = 0; iHelperScriptParam < m_helperScriptParam.length; iHelperScriptParam++)
		{
			// The recursive flag is passed to each parameter's own toDataNode.
			dataNode.addChild(m_helperScriptParam[iHelperScriptParam].toDataNode(recursive));
		}
		return dataNode;
	}

	public String[] getVisisbleFields() {
		return s_visibleFields;
	}
	
}
