/*
 * Holds the shared settings of a wait step (use-description flag, scroll codes, device XML string
 * and an active-helper name) plus up to two optional child helpers, a HelperWaitTextObject and a
 * HelperWaitObject. Saving writes the plain fields as keys and each child that is set as a nested
 * "helper" node. Loading reads the keys and rebuilds each child only when a matching child node
 * exists, otherwise clearing it. Variable queries and renames go down to whichever children are
 * set, and the getAlways accessors create a child on first use.
 */
package com.mc.classic.script.panel.commands.element;

public class HelperWaitObjectBase extends ElementHelper{

	public static String [] s_visibleFields = new String[] {};
	boolean m_useDescription = false;
	int m_scrollDirection = com.mc.device.commands.service.OnDeviceScroll.ScrollDirection.NONE.intVal;
	int m_scrollSize = com.mc.device.commands.service.OnDeviceScroll.ScrollSize.SMALL.intVal;
	String m_deviceXMLString = "";
	/**
	 * Defaults to the string "HelperWaitTextObject" and is saved and loaded under the key
	 * "ActiveVariableHelper".
	 */
	String m_activeVariableHelper = "HelperWaitTextObject";
	/**
	 * Null means there is no text-object child, and none is then written to the saved node.
	 */
	HelperWaitTextObject m_helperWaitTextObject = null;

	public boolean supportsChildren()
	{
		return false;
	}
	
	public boolean supportsReturn()
	{
		return false;
	}
	
	public boolean getUseDescription()
	{
		return m_useDescription;
	}
	
	public void setUseDescription(boolean newValue)
	{
		m_useDescription = newValue;
	}
	
	public int getScrollDirection()
	{
		return m_scrollDirection;
	}
	
	public void setScrollDirection(int newValue)
	{
		m_scrollDirection = newValue;
	}
	
	public int getScrollSize()
	{
		return m_scrollSize;
	}
	
	public void setScrollSize(int newValue)
	{
		m_scrollSize = newValue;
	}
	
	public String getDeviceXMLString()
	{
		return m_deviceXMLString;
	}
	
	public void setDeviceXMLString(String newValue)
	{
		m_deviceXMLString = newValue;
	}
	
	public String getActiveVariableHelper()
	{
		return m_activeVariableHelper;
	}
	
	public void setActiveVariableHelper(String newValue)
	{
		m_activeVariableHelper = newValue;
	}
	
	public HelperWaitTextObject getHelperWaitTextObject()
	{
		return m_helperWaitTextObject;
	}
	
	/**
	 * Creates the child on the first call and keeps it, so later calls and getHelperWaitTextObject
	 * return the same instance.
	 */
	public HelperWaitTextObject getAlwaysHelperWaitTextObject()
	{
		if(m_helperWaitTextObject == null)
		{
			m_helperWaitTextObject = new HelperWaitTextObject();
		}
		return m_helperWaitTextObject;
	}
	
	public void setHelperWaitTextObject(HelperWaitTextObject helper)
	{
		m_helperWaitTextObject = helper;
	}
	
	/**
	 * Follows the same null-means-absent rule as the text-object child.
	 */
	HelperWaitObject m_helperWaitObject = null;
	
	public HelperWaitObject getHelperWaitObject()
	{
		return m_helperWaitObject;
	}
	
	public HelperWaitObject getAlwaysHelperWaitObject()
	{
		if(m_helperWaitObject == null)
		{
			m_helperWaitObject = new HelperWaitObject();
		}
		return m_helperWaitObject;
	}
	
	public void setHelperWaitObject(HelperWaitObject helper)
	{
		m_helperWaitObject = helper;
	}
	
	/**
	 * True if either child that is set reports the variable; the text-object child is asked first,
	 * and a hit there skips the other.
	 */
	public boolean containsVariable(String variable)
	{
		if(m_helperWaitTextObject != null && m_helperWaitTextObject.containsVariable(variable))
		{
			return true;
		}
		if(m_helperWaitObject != null && m_helperWaitObject.containsVariable(variable))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Each child that is set gets the rename; a null child is skipped.
	 */
	public void renameVariable(String variable, String replace)
	{
		if(m_helperWaitTextObject != null)
		{
			m_helperWaitTextObject.renameVariable(variable, replace);
		}
		if(m_helperWaitObject != null)
		{
			m_helperWaitObject.renameVariable(variable, replace);
		}
	}
	
	public com.mc.script.IBranchLink[] getElementBranches()
	{	
		return new com.mc.script.IBranchLink[0];
	}
	
	public void fromDataNode(com.mc.common.DataNode dataNode)
	{
		m_useDescription = dataNode.getBool("UseDescription");
		m_scrollDirection = dataNode.getInt("ScrollDirection");
		m_scrollSize = dataNode.getInt("ScrollSize");
		m_deviceXMLString = dataNode.getString("DeviceXMLString");
		m_activeVariableHelper = dataNode.getString("ActiveVariableHelper");
		// A child is rebuilt only when a "helper" node with the matching name is present. If the
		// node is missing the field is set to null, so loading over an existing object drops any
		// child the data no longer has.
		com.mc.common.DataNode helpHelperWaitTextObject = dataNode.findChild("helper", "HelperWaitTextObject");
		if (helpHelperWaitTextObject != null) {
			// Creates the child if needed, or reuses the one already held, and then overwrites its
			// fields from the child node.
			getAlwaysHelperWaitTextObject();
			m_helperWaitTextObject.fromDataNode(helpHelperWaitTextObject);
		}
		else {
			m_helperWaitTextObject = null;
		}
		com.mc.common.DataNode helpHelperWaitObject = dataNode.findChild("helper", "HelperWaitObject");
		if (helpHelperWaitObject != null) {
			getAlwaysHelperWaitObject();
			m_helperWaitObject.fromDataNode(helpHelperWaitObject);
		}
		else {
			m_helperWaitObject = null;
		}
	}
	
	public void fromDataNode(com.mc.common.DataNode dataNode, boolean recurse)
	{
		fromDataNode(dataNode); 
	}
	
	public com.mc.common.DataNode toDataNode()
	{
		com.mc.common.DataNode dataNode = new com.mc.common.DataNode("helper");
		dataNode.setName("HelperWaitObjectBase");
		return toDataNode(dataNode);
	}
	
	public com.mc.common.DataNode toDataNode(com.mc.common.DataNode dataNode)
	{
		dataNode.putBool("UseDescription", m_useDescription);
		dataNode.putInt("ScrollDirection", m_scrollDirection);
		dataNode.putInt("ScrollSize", m_scrollSize);
		dataNode.putString("DeviceXMLString", m_deviceXMLString);
		dataNode.putString("ActiveVariableHelper", m_activeVariableHelper);
		// Each child goes in as a separate node named by its own toDataNode, which is how
		// fromDataNode finds it again with findChild.
		if (m_helperWaitTextObject != null) dataNode.addChild(m_helperWaitTextObject.toDataNode());
		if (m_helperWaitObject != null) dataNode.addChild(m_helperWaitObject.toDataNode());
		return dataNode;
	}
	
	public com.mc.common.DataNode toDataNode(boolean recursive)
	{
		com.mc.common.DataNode dataNode = new com.mc.common.DataNode("helper");
		dataNode.setName("HelperWaitObjectBase");
		return toDataNode(dataNode, recursive);
	}
	
	public com.mc.common.DataNode toDataNode(com.mc.common.DataNode dataNode, boolean recursive)
	{
		dataNode.putBool("UseDescription", m_useDescription);
		dataNode.putInt("ScrollDirection", m_scrollDirection);
		dataNode.putInt("ScrollSize", m_scrollSize);
		dataNode.putString("DeviceXMLString", m_deviceXMLString);
		dataNode.putString("ActiveVariableHelper", m_activeVariableHelper);
		// Unlike the single-argument overload, this one passes the recursive flag on to each
		// child.
		if (m_helperWaitTextObject != null) dataNode.addChild(m_helperWaitTextObject.toDataNode(recursive));
		if (m_helperWaitObject != null) dataNode.addChild(m_helperWaitObject.toDataNode(recursive));
		return dataNode;
	}

	public String[] getVisisbleFields() {
		return s_visibleFields;
	}
	
}
