/*
 * Holds the settings of one PlayAudio script command, such as tone duration and sequence, key mode
 * and caching flags, plus an optional HelperPlayAudio object. The scalar fields go to and from a
 * DataNode under fixed keys. The helper, when present, is stored as a child node and is the only
 * part consulted for variable lookup and renaming. getAlwaysHelperPlayAudio creates the helper on
 * demand, while getHelperPlayAudio and the serializers treat a null helper as absent. The
 * constructors either load from an existing component or element, or start from defaults and call
 * toScriptElement.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

/**
 * Container for the command PlayAudio
 *
 */
public class PlayAudio extends ElementVisual
{
	/**
	 * Only checkpoint and comment are listed as visible, out of the nine scalar fields stored.
	 */
	public static String[] s_visibleFields = {"CheckPoint", "Comment" };

	boolean m_isCheckPoint = false;
	boolean m_isDTMF = false;
	boolean m_isNumeric = false;
	String m_keyMode = "Numeric";
	boolean m_cacheAudio = false;
	int m_toneDuration = 0;
	String m_toneSequence = "";
	String m_comment = "";
	boolean m_runNextCommand = false;

	// Optional helper data; null when absent
	HelperPlayAudio m_helperPlayAudio = null;

	/**
	 * Constructor for creating from an existing script component
	 * @param metaScriptModel
	 * @param scriptComponent
	 * @param parseXMLData
	 */
	public PlayAudio(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData)
	{
		// Fields are loaded only after super returns, because field initializers run at that point
		// and would overwrite any earlier values.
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
	public PlayAudio(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData)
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
	public PlayAudio(MetaScriptModel metaScriptModel)
	{
		super(metaScriptModel, "PlayAudio");

		// Fields still hold their defaults here, so the new element starts with checkpoint off,
		// key mode "Numeric", a zero tone duration and no helper.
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

	public boolean getIsDTMF()
	{
		return m_isDTMF;
	}

	public void setIsDTMF(boolean newValue)
	{
		m_isDTMF = newValue;
	}

	public boolean getIsNumeric()
	{
		return m_isNumeric;
	}

	public void setIsNumeric(boolean newValue)
	{
		m_isNumeric = newValue;
	}

	public String getKeyMode()
	{
		return m_keyMode;
	}

	public void setKeyMode(String newValue)
	{
		m_keyMode = newValue;
	}

	public boolean getCacheAudio()
	{
		return m_cacheAudio;
	}

	public void setCacheAudio(boolean newValue)
	{
		m_cacheAudio = newValue;
	}

	public int getToneDuration()
	{
		return m_toneDuration;
	}

	public void setToneDuration(int newValue)
	{
		m_toneDuration = newValue;
	}

	public String getToneSequence()
	{
		return m_toneSequence;
	}

	public void setToneSequence(String newValue)
	{
		m_toneSequence = newValue;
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

	public boolean getRunNextCommand()
	{
		return m_runNextCommand;
	}

	public void setRunNextCommand(boolean newValue)
	{
		m_runNextCommand = newValue;
	}

	public HelperPlayAudio getHelperPlayAudio()
	{
		return m_helperPlayAudio;
	}

	public HelperPlayAudio getAlwaysHelperPlayAudio()
	{
		// Creates the helper lazily on the first call, so later calls and getHelperPlayAudio
		// return that same instance.
		if (m_helperPlayAudio == null) {
			m_helperPlayAudio = new HelperPlayAudio();
		}
		return m_helperPlayAudio;
	}

	public void setHelperPlayAudio(HelperPlayAudio helper)
	{
		m_helperPlayAudio = helper;
	}

	@Override
    public boolean containsVariable(String variable)
	{
		// Only the helper is searched; the tone sequence and comment strings are not, so with no
		// helper this always returns false.
		if ((m_helperPlayAudio != null) && (m_helperPlayAudio.containsVariable(variable)))
			return true;

		return false;
	}

	@Override
    public void renameVariable(String variable, String replace)
	{
		// With no helper there is nothing to rename, so the call does nothing.
		if (m_helperPlayAudio != null)
			m_helperPlayAudio.renameVariable(variable, replace);
	}

	@Override
    public IBranchLink[] getElementBranches()
	{
		return new IBranchLink[] {};
	}

	@Override
    public void fromDataNode(DataNode dataNode)
	{
		m_isCheckPoint = dataNode.getBool("CheckPoint");
		m_isDTMF = dataNode.getBool("IsDTMF");
		m_isNumeric = dataNode.getBool("IsNumeric");
		m_keyMode = dataNode.getString("KeyMode");
		m_cacheAudio = dataNode.getBool("CacheAudio");
		m_toneDuration = dataNode.getInt("ToneDuration");
		m_toneSequence = dataNode.getString("ToneSequence");
		m_comment = dataNode.getString("Comment");
		m_runNextCommand = dataNode.getBool("RunNextCommand");

		// The helper is read from a child node matched by "helper" and "HelperPlayAudio"; an
		// existing helper instance is reused and reloaded rather than replaced.
		DataNode helpHelperPlayAudio = dataNode.findChild("helper", "HelperPlayAudio");
		if (helpHelperPlayAudio != null)
		{
			getAlwaysHelperPlayAudio(); // create it if not already present
			m_helperPlayAudio.fromDataNode(helpHelperPlayAudio);
		}
		else
		{
			// With no such child the helper is dropped, so an element reloaded from a node without
			// one ends up with no helper, even if it had one before.
			m_helperPlayAudio = null;
		}
	}

	@Override
    public void fromDataNode(DataNode dataNode, boolean recurse)
	{
		// Loads this command's fields and helper, then passes the same node to the wrapped script
		// element, which must be non-null.
		fromDataNode(dataNode);
        m_scriptElement.fromDataNode(dataNode);
	}

	@Override
    public DataNode toDataNode()
	{
		DataNode dataNode = new DataNode("command");
		dataNode.setName("PlayAudio");
		return toDataNode(dataNode);
	}

	public DataNode toDataNode(DataNode dataNode)
	{
		// Script element data is written first, and only when an element exists and its
		// getScriptElement() returns null; the command's keys follow.
		if ((getScriptElement() != null) && (getScriptElement().getScriptElement() == null))
			getScriptElement().toDataNode(dataNode);

		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putBool("IsDTMF", m_isDTMF);
		dataNode.putBool("IsNumeric", m_isNumeric);
		dataNode.putString("KeyMode", m_keyMode);
		dataNode.putBool("CacheAudio", m_cacheAudio);
		dataNode.putInt("ToneDuration", m_toneDuration);
		dataNode.putString("ToneSequence", m_toneSequence);
		dataNode.putString("Comment", m_comment);
		dataNode.putBool("RunNextCommand", m_runNextCommand);

		// The helper child is added only when a helper exists, matching fromDataNode, which sets
		// the helper back to null when the child is missing.
		if (m_helperPlayAudio != null)
			dataNode.addChild(m_helperPlayAudio.toDataNode());

		return dataNode;
	}


    @Override
    public DataNode toDataNode(boolean recursive)
    {
        DataNode dataNode = new DataNode("command");
        dataNode.setName("PlayAudio");
        return toDataNode(dataNode, recursive);
    }

    public DataNode toDataNode(DataNode dataNode, boolean recursive)
    {
        if ((getScriptElement() != null) && (getScriptElement().getScriptElement() == null))
            getScriptElement().toDataNode(dataNode);

		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putBool("IsDTMF", m_isDTMF);
		dataNode.putBool("IsNumeric", m_isNumeric);
		dataNode.putString("KeyMode", m_keyMode);
		dataNode.putBool("CacheAudio", m_cacheAudio);
		dataNode.putInt("ToneDuration", m_toneDuration);
		dataNode.putString("ToneSequence", m_toneSequence);
		dataNode.putString("Comment", m_comment);
		dataNode.putBool("RunNextCommand", m_runNextCommand);

		// Unlike the one-argument form, this passes the recursive flag down to the helper's own
		// serializer.
		if (m_helperPlayAudio != null)
			dataNode.addChild(m_helperPlayAudio.toDataNode(recursive));

        return dataNode;
    }

	@Override
    public String[] getVisisbleFields()
	{
		// Returns the shared static array itself, not a copy.
		return s_visibleFields;
	}
}
