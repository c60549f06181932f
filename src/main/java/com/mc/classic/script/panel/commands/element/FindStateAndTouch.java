/*
 * Holds the settings of a FindStateAndTouch script command: a timeout and whether it fails on
 * timeout, touch offsets, hold and delay times, a key string and key mode, a return code, error
 * categorisation fields, and up to three optional helper objects. Settings are loaded by
 * fromDataNode, which reads named keys plus optional "helper" children, and saved by the
 * toDataNode overloads, which write the same keys back and append one child per helper that is
 * present. Variable lookup and renaming cover the fail message, the key string and each helper
 * that is present. The key names must match across s_visibleFields, fromDataNode and both
 * toDataNode(DataNode, ...) writers, or values will not survive a save and reload.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class FindStateAndTouch extends ElementVisual
{
	/**
	 * Each string here is also used as a DataNode key in fromDataNode and the toDataNode writers;
	 * "CheckPoint" is the key for m_isCheckPoint. getVisisbleFields returns this array itself, so
	 * every instance shares it.
	 */
	public static String[] s_visibleFields = {
		"Timeout", "FailOnTimeout", "FailMessage", "TouchXOffset", "TouchYOffset", 
		"ScriptReturnCode", "IsReturnCodeGlobal", "HoldTime", "DelayTime", 
		"VkeyString", "KeyMode",
		"ErrorType", "MainCategory", "ErrorCodeValue", "SubCategory", "CheckPoint", "Comment"
	};

	/**
	 * These initial values are the defaults for a newly created command; fromDataNode overwrites
	 * all seventeen scalar fields from the node.
	 */
	double m_timeout = 30.0;
	boolean m_failOnTimeout = true;
	String m_failMessage = "FindStateAndTouch failed to match state";
	int m_touchXOffset = 0;
	int m_touchYOffset = 0;
	String m_scriptReturnCode = "Failure";
	boolean m_isReturnCodeGlobal = true;
	int m_holdTime = 200;
	int m_delayTime = 1;
	String m_vkeyString = "[Touch(-1,-1)]";
	String m_keyMode = "Alpha";
	String m_errorType = "";
	String m_mainCategory = "";
	int m_errorCodeValue = 0;
	String m_subCategory = "";
	boolean m_isCheckPoint = true;
	String m_comment = "";
	/**
	 * A null helper means that helper is absent: the writers emit no child for it, and
	 * containsVariable and renameVariable skip it.
	 */
	HelperWaitImage m_helperWaitImage = null;
	HelperWaitState m_helperWaitState = null;
	HelperResource m_helperResource = null;

	/**
	 * Parses the script element only when parseXMLData is true; display info is initialised only
	 * when m_scriptDisplay is non-null after the superclass constructor runs.
	 */
	public FindStateAndTouch(MetaScriptModel model, ScriptComponent scriptDisplay, boolean parseXMLData)
	{
		super(model, scriptDisplay);
		
		if(parseXMLData == true)
			fromScriptElement();
		
		// store the user information for display
		if(m_scriptDisplay != null)
			initDisplayInfo(true);
	}
	
	/**
	 * Same steps as the constructor above, but builds on an existing ScriptElement instead of a
	 * ScriptComponent.
	 */
	public FindStateAndTouch(MetaScriptModel model, ScriptElement element, boolean parseXMLData)
	{
		super(model, element);

		if(parseXMLData == true)
			fromScriptElement();

		// store the user information for display
		if(m_scriptDisplay != null)
			initDisplayInfo(true);
	}
	
	/**
	 * Field initialisers run after super(...) and before this body, so toScriptElement sees the
	 * default values declared above.
	 */
	public FindStateAndTouch(MetaScriptModel model)
	{
		super(model, "FindStateAndTouch");
		toScriptElement();
	}

	/**
	 * This command has no child elements, and supportsReturn below reports no return value.
	 */
	@Override
	public boolean supportsChildren() {
		return false;
	}

	@Override
	public boolean supportsReturn() {
		return false;
	}

	public double getTimeout()
	{
		return m_timeout;
	}
	public void setTimeout(double newValue)
	{
		m_timeout = newValue;
	}
	public boolean getFailOnTimeout()
	{
		return m_failOnTimeout;
	}
	public void setFailOnTimeout(boolean newValue)
	{
		m_failOnTimeout = newValue;
	}
	public String getFailMessage()
	{
		return m_failMessage;
	}
	public void setFailMessage(String newValue)
	{
		m_failMessage = newValue;
	}
	public int getTouchXOffset()
	{
		return m_touchXOffset;
	}
	public void setTouchXOffset(int newValue)
	{
		m_touchXOffset = newValue;
	}
	public int getTouchYOffset()
	{
		return m_touchYOffset;
	}
	public void setTouchYOffset(int newValue)
	{
		m_touchYOffset = newValue;
	}
	public String getScriptReturnCode()
	{
		return m_scriptReturnCode;
	}
	public void setScriptReturnCode(String newValue)
	{
		m_scriptReturnCode = newValue;
	}
	public boolean getIsReturnCodeGlobal()
	{
		return m_isReturnCodeGlobal;
	}
	public void setIsReturnCodeGlobal(boolean newValue)
	{
		m_isReturnCodeGlobal = newValue;
	}
	public int getHoldTime()
	{
		return m_holdTime;
	}
	public void setHoldTime(int newValue)
	{
		m_holdTime = newValue;
	}
	public int getDelayTime()
	{
		return m_delayTime;
	}
	public void setDelayTime(int newValue)
	{
		m_delayTime = newValue;
	}
	public String getVkeyString()
	{
		return m_vkeyString;
	}
	public void setVkeyString(String newValue)
	{
		m_vkeyString = newValue;
	}
	public String getKeyMode()
	{
		return m_keyMode;
	}
	public void setKeyMode(String newValue)
	{
		m_keyMode = newValue;
	}
	public String getErrorType()
	{
		return m_errorType;
	}
	public void setErrorType(String newValue)
	{
		m_errorType = newValue;
	}
	public String getMainCategory()
	{
		return m_mainCategory;
	}
	public void setMainCategory(String newValue)
	{
		m_mainCategory = newValue;
	}
	public int getErrorCodeValue()
	{
		return m_errorCodeValue;
	}
	public void setErrorCodeValue(int newValue)
	{
		m_errorCodeValue = newValue;
	}
	public String getSubCategory()
	{
		return m_subCategory;
	}
	public void setSubCategory(String newValue)
	{
		m_subCategory = newValue;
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
	public HelperWaitImage getHelperWaitImage()
	{
		return m_helperWaitImage;
	}
	/**
	 * Creates the helper on first use so the caller always gets a non-null instance; fromDataNode
	 * relies on this before loading into the helper.
	 */
	public HelperWaitImage getAlwaysHelperWaitImage()
	{
		if(m_helperWaitImage == null)
			m_helperWaitImage = new HelperWaitImage();
		return m_helperWaitImage;
	}
	public void setHelperWaitImage(HelperWaitImage helper)
	{
		m_helperWaitImage = helper;
	}
	public HelperWaitState getHelperWaitState()
	{
		return m_helperWaitState;
	}
	public HelperWaitState getAlwaysHelperWaitState()
	{
		if(m_helperWaitState == null)
			m_helperWaitState = new HelperWaitState();
		return m_helperWaitState;
	}
	public void setHelperWaitState(HelperWaitState helper)
	{
		m_helperWaitState = helper;
	}
	public HelperResource getHelperResource()
	{
		return m_helperResource;
	}
	public HelperResource getAlwaysHelperResource()
	{
		if(m_helperResource == null)
			m_helperResource = new HelperResource();
		return m_helperResource;
	}
	public void setHelperResource(HelperResource helper)
	{
		m_helperResource = helper;
	}


	/**
	 * Checks run in order and stop at the first match; among the string fields, only m_failMessage
	 * and m_vkeyString are scanned, so a variable used in m_comment or m_scriptReturnCode is not
	 * reported.
	 */
	@Override
	public boolean containsVariable(String variable)
	{
		VariableUtil varUtil = new VariableUtil(m_failMessage);
		if(varUtil.contains(variable) == true)
			return true;

		varUtil = new VariableUtil(m_vkeyString);
		if(varUtil.contains(variable) == true)
			return true;
		
		if(m_helperWaitImage != null)
		{
			if(m_helperWaitImage.containsVariable(variable) == true)
				return true;
		}
		
		if(m_helperWaitState != null)
		{
			if(m_helperWaitState.containsVariable(variable) == true)
				return true;
		}
		
		if(m_helperResource != null)
		{
			if(m_helperResource.containsVariable(variable) == true)
				return true;
		}

		return false;
	}

	@Override
	public void renameVariable(String variable, String replace)
	{
		// VariableUtil is handed the current strings and its result is stored back into
		// m_failMessage and m_vkeyString.
		VariableUtil varUtil = new VariableUtil(m_failMessage);
		m_failMessage = varUtil.rename(variable, replace);
		
		varUtil = new VariableUtil(m_vkeyString);
		m_vkeyString = varUtil.rename(variable, replace);
		
		// Helpers that are null are skipped, so renaming never creates a helper.
		if(m_helperWaitImage != null)
			m_helperWaitImage.renameVariable(variable, replace);

		if(m_helperWaitState != null)
			m_helperWaitState.renameVariable(variable, replace);
		
		if(m_helperResource != null)
			m_helperResource.renameVariable(variable, replace);
	}

	/**
	 * Returns an empty array rather than null, so callers can iterate it without a null check.
	 */
	@Override
	public IBranchLink[] getElementBranches()
	{
		return new IBranchLink[0];
	}
	/**
	 * Every scalar field is replaced from the node, and each helper is rebuilt or cleared, so no
	 * state from an earlier load carries over.
	 */
	@Override
	public void fromDataNode(DataNode dataNode)
	{
		m_timeout = dataNode.getDouble("Timeout");
		m_failOnTimeout = dataNode.getBool("FailOnTimeout");
		m_failMessage = dataNode.getString("FailMessage");
		m_touchXOffset = dataNode.getInt("TouchXOffset");
		m_touchYOffset = dataNode.getInt("TouchYOffset");
		m_scriptReturnCode = dataNode.getString("ScriptReturnCode");
		m_isReturnCodeGlobal = dataNode.getBool("IsReturnCodeGlobal");
		m_holdTime = dataNode.getInt("HoldTime");
		m_delayTime = dataNode.getInt("DelayTime");
		m_vkeyString = dataNode.getString("VkeyString");
		m_keyMode = dataNode.getString("KeyMode");
		m_errorType = dataNode.getString("ErrorType");
		m_mainCategory = dataNode.getString("MainCategory");
		m_errorCodeValue = dataNode.getInt("ErrorCodeValue");
		m_subCategory = dataNode.getString("SubCategory");
		m_isCheckPoint = dataNode.getBool("CheckPoint");
		m_comment = dataNode.getString("Comment");
		
		// Helper children are looked up by the "helper" tag and the helper's name; when one is
		// missing, the matching field is set to null so a stale helper is not kept.
		DataNode helpHelperWaitImage = dataNode.findChild("helper", "HelperWaitImage");
		if(helpHelperWaitImage != null)
		{
			// Reuses an existing helper instance if there is one, otherwise creates it, and then
			// loads the child node into it.
			getAlwaysHelperWaitImage();
			m_helperWaitImage.fromDataNode(helpHelperWaitImage);
		}
		else
			m_helperWaitImage = null;

		DataNode helpHelperWaitState = dataNode.findChild("helper", "HelperWaitState");
		if(helpHelperWaitState != null)
		{
			getAlwaysHelperWaitState();
			m_helperWaitState.fromDataNode(helpHelperWaitState);
		}
		else
			m_helperWaitState = null;
		
		DataNode helpHelperResource = dataNode.findChild("helper", "HelperResource");
		if(helpHelperResource != null)
		{
			getAlwaysHelperResource();
			m_helperResource.fromDataNode(helpHelperResource);
		}
		else
			m_helperResource = null;
	}

	/**
	 * Loads this command's fields first, then passes the same node to m_scriptElement so it reads
	 * its own data from it.
	 */
	@Override
	public void fromDataNode(DataNode dataNode, boolean recurse)
	{
		fromDataNode(dataNode);
		m_scriptElement.fromDataNode(dataNode);
	}

	@Override
	public DataNode toDataNode()
	{
		// Every saved command uses the tag "command" and the name "FindStateAndTouch"; the
		// parameterised overload then fills in the same node.
		DataNode dataNode = new DataNode("command");
		dataNode.setName("FindStateAndTouch");
		
		return toDataNode(dataNode);
	}
	public DataNode toDataNode(DataNode dataNode)
	{
		// root data node should write out its own script element info
		if(getScriptElement() != null)
		{
			if(getScriptElement().getScriptElement() == null)
				getScriptElement().toDataNode(dataNode);
		}

		// The scalar keys are written in the same order that fromDataNode reads them.
		dataNode.putDouble("Timeout", m_timeout);
		dataNode.putBool("FailOnTimeout", m_failOnTimeout);
		dataNode.putString("FailMessage", m_failMessage);
		dataNode.putInt("TouchXOffset", m_touchXOffset);
		dataNode.putInt("TouchYOffset", m_touchYOffset);
		dataNode.putString("ScriptReturnCode", m_scriptReturnCode);
		dataNode.putBool("IsReturnCodeGlobal", m_isReturnCodeGlobal);
		dataNode.putInt("HoldTime", m_holdTime);
		dataNode.putInt("DelayTime", m_delayTime);
		dataNode.putString("VkeyString", m_vkeyString);
		dataNode.putString("KeyMode", m_keyMode);
		dataNode.putString("ErrorType", m_errorType);
		dataNode.putString("MainCategory", m_mainCategory);
		dataNode.putInt("ErrorCodeValue", m_errorCodeValue);
		dataNode.putString("SubCategory", m_subCategory);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		
		// Helpers are appended in the order image, state, resource; fromDataNode finds each one by
		// name, so that order does not affect loading.
		if(m_helperWaitImage != null)
			dataNode.addChild(m_helperWaitImage.toDataNode());
		if(m_helperWaitState != null)
			dataNode.addChild(m_helperWaitState.toDataNode());
		if(m_helperResource != null)
			dataNode.addChild(m_helperResource.toDataNode());

		return dataNode;
	}
	
	@Override
	public DataNode toDataNode(boolean recursive)
	{
		DataNode dataNode = new DataNode("command");
		dataNode.setName("FindStateAndTouch");
		
		return toDataNode(dataNode, recursive);
	}
	
	/**
	 * Writes the same keys as toDataNode(DataNode) but forwards the recursive flag to each
	 * helper's own toDataNode; a change to one writer must be mirrored in the other.
	 */
	public DataNode toDataNode(DataNode dataNode, boolean recursive)
	{
		// root data node should write out its own script element info
		if(getScriptElement() != null)
		{
			if(getScriptElement().getScriptElement() == null)
				getScriptElement().toDataNode(dataNode);
		}

		dataNode.putDouble("Timeout", m_timeout);
		dataNode.putBool("FailOnTimeout", m_failOnTimeout);
		dataNode.putString("FailMessage", m_failMessage);
		dataNode.putInt("TouchXOffset", m_touchXOffset);
		dataNode.putInt("TouchYOffset", m_touchYOffset);
		dataNode.putString("ScriptReturnCode", m_scriptReturnCode);
		dataNode.putBool("IsReturnCodeGlobal", m_isReturnCodeGlobal);
		dataNode.putInt("HoldTime", m_holdTime);
		dataNode.putInt("DelayTime", m_delayTime);
		dataNode.putString("VkeyString", m_vkeyString);
		dataNode.putString("KeyMode", m_keyMode);
		dataNode.putString("ErrorType", m_errorType);
		dataNode.putString("MainCategory", m_mainCategory);
		dataNode.putInt("ErrorCodeValue", m_errorCodeValue);
		dataNode.putString("SubCategory", m_subCategory);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		
		if(m_helperWaitImage != null)
			dataNode.addChild(m_helperWaitImage.toDataNode(recursive));
		if(m_helperWaitState != null)
			dataNode.addChild(m_helperWaitState.toDataNode(recursive));
		if(m_helperResource != null)
			dataNode.addChild(m_helperResource.toDataNode(recursive));

		return dataNode;
	}

	/**
	 * Returns the shared static array, not a copy, so a change to its contents affects every
	 * instance.
	 */
	@Override
	public String[] getVisisbleFields()
	{
		return s_visibleFields;
	}
	
}
