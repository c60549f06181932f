/*
 * Holds the settings of one wait-for-object step: an object id, a use-description flag, scroll
 * direction and size codes, and a device XML string. It copies them to and from a DataNode tagged
 * "helper" and named "HelperWaitObject". The five keys written by both two-argument toDataNode
 * overloads are the ones fromDataNode reads back, so a save and load keeps every field.
 */
package com.mc.classic.script.panel.commands.element;

public class HelperWaitObject extends ElementHelper{

	public static String [] s_visibleFields = new String[] {};
	/**
	 * Exposed as the object id through getObjectId and setObjectId, and saved under the key
	 * "ObjectId".
	 */
	String m_textToClick = "";
	boolean m_useDescription = false;
	/**
	 * Scroll settings are kept as the plain intVal of the OnDeviceScroll enums, so the setters and
	 * fromDataNode accept any int; the defaults are NONE and SMALL.
	 */
	int m_scrollDirection = com.mc.device.commands.service.OnDeviceScroll.ScrollDirection.NONE.intVal;
	int m_scrollSize = com.mc.device.commands.service.OnDeviceScroll.ScrollSize.SMALL.intVal;
	String m_deviceXMLString = "";
	
	public boolean supportsChildren()
	{
		return false;
	}
	
	public boolean supportsReturn()
	{
		return false;
	}
	
	public String getObjectId()
	{
		return m_textToClick;
	}
	
	public void setObjectId(String newValue)
	{
		m_textToClick = newValue;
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
	
	/**
	 * Always false, and renameVariable does nothing, so when HelperWaitObjectBase delegates to
	 * this child it never finds or changes a variable here.
	 */
	public boolean containsVariable(String variable)
	{
		return false;
	}
	
	public void renameVariable(String variable, String replace)
	{
	}
	
	public com.mc.script.IBranchLink[] getElementBranches()
	{	
		return new com.mc.script.IBranchLink[0];
	}
	
	/**
	 * Overwrites every field from its key; the key names must stay in step with both two-argument
	 * toDataNode overloads.
	 */
	public void fromDataNode(com.mc.common.DataNode dataNode)
	{
		m_textToClick = dataNode.getString("ObjectId");
		m_useDescription = dataNode.getBool("UseDescription");
		m_scrollDirection = dataNode.getInt("ScrollDirection");
		m_scrollSize = dataNode.getInt("ScrollSize");
		m_deviceXMLString = dataNode.getString("DeviceXMLString");
	}
	
	public void fromDataNode(com.mc.common.DataNode dataNode, boolean recurse)
	{
		fromDataNode(dataNode); 
	}
	
	public com.mc.common.DataNode toDataNode()
	{
		com.mc.common.DataNode dataNode = new com.mc.common.DataNode("helper");
		// HelperWaitObjectBase looks its child up by this name with findChild, so changing it
		// stops that child from loading back.
		dataNode.setName("HelperWaitObject");
		return toDataNode(dataNode);
	}
	
	public com.mc.common.DataNode toDataNode(com.mc.common.DataNode dataNode)
	{
		dataNode.putString("ObjectId", m_textToClick);
		dataNode.putBool("UseDescription", m_useDescription);
		dataNode.putInt("ScrollDirection", m_scrollDirection);
		dataNode.putInt("ScrollSize", m_scrollSize);
		dataNode.putString("DeviceXMLString", m_deviceXMLString);
		return dataNode;
	}
	
	public com.mc.common.DataNode toDataNode(boolean recursive)
	{
		com.mc.common.DataNode dataNode = new com.mc.common.DataNode("helper");
		dataNode.setName("HelperWaitObject");
		return toDataNode(dataNode, recursive);
	}
	
	/**
	 * The recursive flag makes no difference: the same five keys are written as in the
	 * single-argument overload, since this helper adds no child nodes.
	 */
	public com.mc.common.DataNode toDataNode(com.mc.common.DataNode dataNode, boolean recursive)
	{
		dataNode.putString("ObjectId", m_textToClick);
		dataNode.putBool("UseDescription", m_useDescription);
		dataNode.putInt("ScrollDirection", m_scrollDirection);
		dataNode.putInt("ScrollSize", m_scrollSize);
		dataNode.putString("DeviceXMLString", m_deviceXMLString);
		return dataNode;
	}

	public String[] getVisisbleFields() {
		return s_visibleFields;
	}
	
}
