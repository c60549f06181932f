package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

/**
 * Script element that jumps to another element, identified by element ID, using a numeric jump
 * type. It has no branches and no nested elements.
 */
public class JumpTerminal extends ElementVisual
{
	/**
	 * Property names shown for this element; they match the keys used in fromDataNode and
	 * toDataNode.
	 */
	static public String[] s_visibleFields = {"JumpType", "ElementID", "CheckPoint", "Comment"};
	/**
	 * Both values default to 0 until they are set or read from data.
	 */
	int m_jumpType = 0;
	int m_elementID = 0;
	boolean m_isCheckPoint = false;
	String m_comment = "";

	
	/**
	 * Constructor
	 * @param metaScriptModel
	 * @param scriptComponent
	 * @param parseXMLData
	 */
	public JumpTerminal(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData)
	{
		super(metaScriptModel, scriptComponent);
		// Stored values are applied only when asked; otherwise the defaults stay.
		if (parseXMLData)
			fromScriptElement();
		if (m_scriptDisplay != null)
			initDisplayInfo(true);
	}

	
	/**
	 * Constructor
	 * @param metaScriptModel
	 * @param scriptElement
	 * @param parseXMLData
	 */
	public JumpTerminal(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData)
	{
		super(metaScriptModel, scriptElement);
		if (parseXMLData)
			fromScriptElement();
		if (m_scriptDisplay != null)
			initDisplayInfo(true);
	}

	
	/**
	 * Constructor
	 * @param metaScriptModel
	 */
	public JumpTerminal(MetaScriptModel metaScriptModel)
	{
		super(metaScriptModel, "JumpTerminal");
		// A newly created terminal writes its default values into its script element at once.
		toScriptElement();
	}
	
	
	/* (non-Javadoc)
	 * @see com.mc.script.IElementLink#supportsChildren()
	 */
	@Override
	public boolean supportsChildren()
	{
		return false;
	}
	
	
	/* (non-Javadoc)
	 * @see com.mc.script.IElementLink#supportsReturn()
	 */
	@Override
	public boolean supportsReturn()
	{
		// Unlike JavaCommand, this element reports that it supports a return.
		return true;
	}
	

	/**
	 * @return Returns the jump type.
	 */
	public int getJumpType()
	{
		return m_jumpType;
	}

	
	/**
	 * @param newValue The jump type to set.
	 */
	public void setJumpType(int newValue)
	{
		m_jumpType = newValue;
	}

	
	/**
	 * @return Returns the element id.
	 */
	public int getElementID()
	{
		return m_elementID;
	}

	
	/**
	 * @param newValue The element id to set.
	 */
	public void setElementID(int newValue)
	{
		m_elementID = newValue;
	}

	
	/**
	 * @return Returns the checkpoint variable.
	 */
	@Override
	public boolean getCheckPoint()
	{
		return m_isCheckPoint;
	}
	
	
	/**
	 * @param newValue Sets whether this is a checkpoint
	 */
	@Override
	public void setCheckPoint(boolean newValue)
	{
		m_isCheckPoint = newValue;
	}
	
	
	/**
	 * @return Returns the comment variable.
	 */
	@Override
	public String getComment()
	{
		return m_comment;
	}
	
	
	/**
	 * @param newValue Sets the user comment
	 */
	@Override
	public void setComment(String newValue)
	{
		m_comment = newValue;
	}


	/* (non-Javadoc)
	 * @see com.mc.classic.script.panel.commands.element.ElementVisual#containsVariable(java.lang.String)
	 */
	@Override
	public boolean containsVariable(String variable)
	{
		return false;
	}


	/* (non-Javadoc)
	 * @see com.mc.classic.script.panel.commands.element.ElementVisual#renameVariable(java.lang.String, java.lang.String)
	 */
	@Override
	public void renameVariable(String variable, String replace)
	{
		//do nothing, no variables here
	}
	
	
	/* (non-Javadoc)
	 * @see com.mc.classic.script.panel.commands.element.ElementVisual#getElementBranches()
	 */
	@Override
	public IBranchLink[] getElementBranches()
	{
		//return an array of size 0 since this command doesnt have any branches on it
		return new IBranchLink[0];
	}


	/**
	 * Initializes this object using a data node. This should be called immediately after this 
	 * object has been constructed, and the passed in DataNode will be examined for values specific
	 * to this class.
	 * @param dataNode the node to pull values from
	 */
	@Override
	public void fromDataNode(DataNode dataNode)
	{
		// Reads the same keys that toDataNode writes, stored as ints.
		m_jumpType = dataNode.getInt("JumpType");
		m_elementID = dataNode.getInt("ElementID");
		
		m_isCheckPoint = dataNode.getBool("CheckPoint");
		m_comment = dataNode.getString("Comment");

	}


	/**
	 * Initializes this object using a data node. This should be called immediately after
	 * this object has been constructed, and the data node will be examined for values.
	 * @param dataNode the node to pull values from
	 * @param recurse unused, this command has no branches
	 */
	@Override
	public void fromDataNode(DataNode dataNode, boolean recurse)
	{
		fromDataNode(dataNode);
		// The base script element reads its own data from the same node.
		m_scriptElement.fromDataNode(dataNode);
	}
	

	/**
	 * Converts and returns this object as a DataNode
	 * @return DataNode
	 */
	@Override
	public DataNode toDataNode()
	{
		DataNode dataNode = new DataNode("command");
		dataNode.setName("JumpTerminal");
		return toDataNode(dataNode);
	}

	
	/**
	 * Used to write this command to the given data node
	 * @param dataNode the node to write to
	 * @return DataNode node containing the elements properties
	 */
	public DataNode toDataNode(DataNode dataNode)
	{				
		// Base element data is written only when no stored script element exists behind it.
		if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
			getScriptElement().toDataNode(dataNode);

		dataNode.putInt("JumpType", m_jumpType);
		dataNode.putInt("ElementID", m_elementID);
		
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		
		return dataNode;
	}


	/**
	 * Converts and returns this object as a DataNode
	 * @return DataNode
	 */
	@Override
	public DataNode toDataNode(boolean recursive)
	{
		DataNode dataNode = new DataNode("command");
		dataNode.setName("JumpTerminal");
		return toDataNode(dataNode, recursive);
	}

	
	/**
	 * Writes this command to the given data node.
	 * @param dataNode the node to write to
	 * @param recursive unused, this command has no branches
	 * @return DataNode the root node of the data
	 */
	public DataNode toDataNode(DataNode dataNode, boolean recursive)
	{
		// Same output as toDataNode(DataNode); recursive has no effect because there are no
		// branches to write.
		if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
			getScriptElement().toDataNode(dataNode);

		dataNode.putInt("JumpType", m_jumpType);
		dataNode.putInt("ElementID", m_elementID);
		
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		
		return dataNode;
	}


	/* (non-Javadoc)
	 * @see com.mc.classic.script.panel.commands.element.ElementVisual#getVisisbleFields()
	 */
	@Override
	public String[] getVisisbleFields() 
	{
		return s_visibleFields;
	}

}
