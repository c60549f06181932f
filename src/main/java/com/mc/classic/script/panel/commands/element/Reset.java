/*
 * Holds the settings of one Reset script command (a turn-off-on flag, a checkpoint flag and a
 * comment) and copies them to and from a DataNode under the keys "TurnOffOn", "CheckPoint" and
 * "Comment". The constructors either load from an existing component or element, or start from
 * defaults and call toScriptElement. The command takes part in no variable lookup or renaming and
 * reports no children, return or branches.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

/**
 * Container for the command Reset
 *
 */
public class Reset extends ElementVisual
{
	/**
	 * Only the comment is listed as visible, although the checkpoint flag is still stored and
	 * serialized.
	 */
	public static String[] s_visibleFields = {"Comment" };

	boolean m_turnOffOn = false;
	boolean m_isCheckPoint = false;
	String m_comment = "";

	/**
	 * Constructor for creating from an existing script component
	 * @param metaScriptModel
	 * @param scriptComponent
	 * @param parseXMLData
	 */
	public Reset(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData)
	{
		// Loading must follow super, because field initializers run after it returns and would
		// reset the fields.
		super(metaScriptModel, scriptComponent);

		if (parseXMLData)
			fromScriptElement();

		if (m_scriptDisplay != null)
            initDisplayInfo(true);
	}

	/**
	 * Constructor for creating from an existing scriptelement object
	 * @param metaScriptModel
	 * @param scriptElement
	 * @param parseXMLData
	 */
	public Reset(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData)
	{
        super(metaScriptModel, scriptElement);

		if (parseXMLData)
			fromScriptElement();

		if (m_scriptDisplay != null)
            initDisplayInfo(true);
	}

	/**
	 * Constructor for creating a new script element.
	 * @param metaScriptModel
	 */
	public Reset(MetaScriptModel metaScriptModel)
	{
		super(metaScriptModel, "Reset");

		// Fields still hold their defaults here: turn-off-on and checkpoint both false, and the
		// comment empty.
		toScriptElement();
	}

	@Override
    public boolean supportsChildren()
	{
		return false;
	}

	@Override
    public boolean supportsReturn()
	{
		return false;
	}

	public boolean getTurnOffOn()
	{
		return m_turnOffOn;
	}

	public void setTurnOffOn(boolean newValue)
	{
		m_turnOffOn = newValue;
	}

	@Override
    public boolean getCheckPoint()
	{
		return m_isCheckPoint;
	}

	@Override
    public void setCheckPoint(boolean newValue)
	{
		m_isCheckPoint = newValue;
	}

	@Override
    public String getComment()
	{
		return m_comment;
	}

	@Override
    public void setComment(String newValue)
	{
		m_comment = newValue;
	}

	@Override
    public boolean containsVariable(String variable)
	{
		// The comment is not scanned, so no variable is ever reported for this command;
		// renameVariable below is correspondingly empty.
		return false;
	}

	@Override
    public void renameVariable(String variable, String replace)
	{
	}

	@Override
    public IBranchLink[] getElementBranches()
	{
		return new IBranchLink[] {};
	}

	@Override
    public void fromDataNode(DataNode dataNode)
	{
		// All three fields are overwritten from the node, using the same keys that toDataNode
		// writes.
		m_turnOffOn = dataNode.getBool("TurnOffOn");
		m_isCheckPoint = dataNode.getBool("CheckPoint");
		m_comment = dataNode.getString("Comment");
	}

	@Override
    public void fromDataNode(DataNode dataNode, boolean recurse)
	{
		// The wrapped script element then reads the same node and must be non-null.
		fromDataNode(dataNode);
        m_scriptElement.fromDataNode(dataNode);
	}

	@Override
    public DataNode toDataNode()
	{
		DataNode dataNode = new DataNode("command");
		dataNode.setName("Reset");
		return toDataNode(dataNode);
	}

	public DataNode toDataNode(DataNode dataNode)
	{
		// Script element data goes in first, and only when an element exists and its
		// getScriptElement() returns null; the three command keys follow.
		if ((getScriptElement() != null) && (getScriptElement().getScriptElement() == null))
			getScriptElement().toDataNode(dataNode);

		dataNode.putBool("TurnOffOn", m_turnOffOn);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);

		return dataNode;
	}


    @Override
    public DataNode toDataNode(boolean recursive)
    {
        DataNode dataNode = new DataNode("command");
        dataNode.setName("Reset");
        return toDataNode(dataNode, recursive);
    }

    public DataNode toDataNode(DataNode dataNode, boolean recursive)
    {
        // Writes the same keys in the same order as toDataNode(DataNode).
        if ((getScriptElement() != null) && (getScriptElement().getScriptElement() == null))
            getScriptElement().toDataNode(dataNode);

		dataNode.putBool("TurnOffOn", m_turnOffOn);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);

        return dataNode;
    }

	@Override
    public String[] getVisisbleFields()
	{
		return s_visibleFields;
	}
}
