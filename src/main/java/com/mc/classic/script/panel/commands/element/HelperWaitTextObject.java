/*
 * Holds the settings of a text-object helper: the text to click, whether to match by description,
 * a scroll direction and size, a device XML string, and a numeric and a string text index. All of
 * these are saved and loaded through DataNode under matching keys. containsVariable always answers
 * false, renameVariable does nothing, and no branches, children or return are reported. Both
 * toDataNode(DataNode...) overloads write identical keys and ignore the recursive flag.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.device.commands.service.OnDeviceScroll;
import com.mc.script.IBranchLink;

public class HelperWaitTextObject extends ElementHelper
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
	 * Getters and Setters
	 */

	String m_textToClick = "";
	boolean m_useDescription = false;
	/**
	 * Scroll settings hold the int codes of the OnDeviceScroll enums, defaulting to NONE and
	 * SMALL, and are saved and loaded as plain ints.
	 */
	int m_scrollDirection    = OnDeviceScroll.ScrollDirection.NONE.intVal;
	int m_scrollSize         = OnDeviceScroll.ScrollSize.SMALL.intVal;
	String m_deviceXMLString = "";

	/**
	 * The numeric index starts at 1 while its string form starts empty; they are separate fields
	 * and nothing here keeps them in step.
	 */
	int m_textIndex = 1;
	String m_textIndexString = "";
	
	public String getTextToClick()
	{
		return m_textToClick;
	}
	public void setTextToClick(String newValue)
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

	public int getTextIndex()
	{
		return m_textIndex;
	}
	public void setTextIndex(int newValue)
	{
		m_textIndex = newValue;
	}
	
	public String getTextIndexString()
	{
		return m_textIndexString;
	}
	public void setTextIndexString(String newValue)
	{
		m_textIndexString = newValue;
	}
	
	/**
	 * Other Public Methods
	 */
	
	public boolean containsVariable(String variable)
	{
		// The text to click is not scanned, so a variable written into it is neither reported here
		// nor renamed.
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
		// Each of the seven keys must match those written by toDataNode; no child node is read.
		m_textToClick = dataNode.getString("TextToClick");
		m_useDescription = dataNode.getBool("UseDescription");
		m_scrollDirection = dataNode.getInt("ScrollDirection");
		m_scrollSize = dataNode.getInt("ScrollSize");
		m_deviceXMLString = dataNode.getString("DeviceXMLString");
		m_textIndex = dataNode.getInt("TextIndex");
		m_textIndexString = dataNode.getString("TextIndexString");
	}
	
	/**
	 * The recurse flag is ignored, as this helper has no nested data to load.
	 */
	public void fromDataNode(DataNode dataNode, boolean recurse)
	{
		fromDataNode(dataNode);
	}
	
	public DataNode toDataNode()
	{
		DataNode dataNode = new DataNode("helper");
		dataNode.setName("HelperWaitTextObject");
		
		return toDataNode(dataNode);
	}
	
	public DataNode toDataNode(DataNode dataNode)
	{
		dataNode.putString("TextToClick", m_textToClick);
		dataNode.putBool("UseDescription", m_useDescription);
		dataNode.putInt("ScrollDirection", m_scrollDirection);
		dataNode.putInt("ScrollSize", m_scrollSize);
		dataNode.putString("DeviceXMLString", m_deviceXMLString);
		dataNode.putInt("TextIndex", m_textIndex);
		dataNode.putString("TextIndexString", m_textIndexString);
		
		return dataNode;
	}
	
	public DataNode toDataNode(boolean recursive)
	{
		DataNode dataNode = new DataNode("helper");
		dataNode.setName("HelperWaitTextObject");
		
		return toDataNode(dataNode, recursive);
	}
	
	/**
	 * The recursive flag changes nothing; the output equals that of toDataNode(DataNode).
	 */
	public DataNode toDataNode(DataNode dataNode, boolean recursive)
	{
		dataNode.putString("TextToClick", m_textToClick);
		dataNode.putBool("UseDescription", m_useDescription);
		dataNode.putInt("ScrollDirection", m_scrollDirection);
		dataNode.putInt("ScrollSize", m_scrollSize);
		dataNode.putString("DeviceXMLString", m_deviceXMLString);
		dataNode.putInt("TextIndex", m_textIndex);
		dataNode.putString("TextIndexString", m_textIndexString);
		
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
