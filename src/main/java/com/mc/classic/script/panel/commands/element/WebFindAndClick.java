/*
 * Holds the settings of a script command named "WebFindAndClick": the string to find, how it is
 * matched (default "css"), a timeout, failure handling, return-code and error-category reporting,
 * plus checkpoint and comment. toDataNode writes the fields to a "command" node after the backing
 * script element adds its own values, and fromDataNode reads them back under the same keys.
 * Variable lookup and renaming cover only the fail message and the result message.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class WebFindAndClick extends ElementVisual
{
	/**
	 * Lists all fourteen keys this command persists, in the same order that toDataNode writes
	 * them. getVisisbleFields returns this array.
	 */
	public static String s_visibleFields[] = new String[] {
		"StringToFind",
		"FindType",
		"Timeout",
		"FailOnTimeout",
		"FailMessage",
		"ScriptReturnCode",
		"IsReturnCodeGlobal",
		"ResultMessage",
		"ErrorType",
		"MainCategory",
		"ErrorCodeValue",
		"SubCategory",
		"CheckPoint",		
		"Comment"
	};
	
	String m_stringToFind = "";
	String m_findType = "css";
	/**
	 * Stored as a double, read and written with getDouble and putDouble under "Timeout", whereas
	 * WebElement stores the same key as an int.
	 */
	double m_timeout = 30.0;
	boolean m_failOnTimeout = true;
	/**
	 * A non-empty default message that applies until a value is set or loaded. fromDataNode
	 * replaces it with whatever the node holds under "FailMessage".
	 */
	String m_failMessage = "WebFindAndClick failed to find object";
	String m_scriptReturnCode = "Failure";
	boolean m_isReturnCodeGlobal = true;
	String m_resultMessage = "";
	String m_errorType = "";
	String m_mainCategory = "";
	int m_errorCodeValue = 0;
	String m_subCategory = "";
	boolean m_isCheckPoint = true;
	String m_comment = "";
	
	/**
	 * With parse true, the persisted settings are loaded via fromScriptElement. Display info is
	 * set up only when the base constructor produced an m_scriptDisplay.
	 */
	public WebFindAndClick(MetaScriptModel rootNode, ScriptComponent component, boolean parse) {
		super(rootNode, component);

		if(parse)
			fromScriptElement();
		if (m_scriptDisplay != null)
			initDisplayInfo(true);
	}
	
	/**
	 * Constructor that creates from existing ScriptElement.
	 * Supports optional parsing of the XML data.
	 * 
	 */
	public WebFindAndClick(MetaScriptModel rootNode, ScriptElement fromElement, boolean parse)
	{
		super(rootNode, fromElement);
		
		if(parse)
			fromScriptElement();
		if (m_scriptDisplay != null)
			initDisplayInfo(true);
	}
	
	/**
	 * Constructor that creates from scratch unconnected to anything
	 */
	public WebFindAndClick(MetaScriptModel rootNode)
	{
		// There is no parsing here, so toScriptElement is invoked with the defaults above,
		// including "css" and the default fail message.
		super(rootNode, "WebFindAndClick");
		
		toScriptElement();
	}
	
	/**
	 * A leaf command with no nested commands and no return value.
	 */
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

	// Public Get/Set methods.
	public String getStringToFind() {
		return m_stringToFind;
	}
	public void setStringToFind(String newValue) {
		m_stringToFind = newValue;
	}

	public String getFindType() {
		return m_findType;
	}
	public void setFindType(String newValue) {
		m_findType = newValue;
	}

	public double getTimeout() {
		return m_timeout;
	}
	public void setTimeout(double newValue) {
		m_timeout = newValue;
	}

	public boolean getFailOnTimeout() {
		return m_failOnTimeout;
	}
	public void setFailOnTimeout(boolean newValue) {
		m_failOnTimeout = newValue;
	}

	public String getFailMessage() {
		return m_failMessage;
	}
	public void setFailMessage(String newValue) {
		m_failMessage = newValue;
	}

	public String getScriptReturnCode() {
		return m_scriptReturnCode;
	}
	public void setScriptReturnCode(String newValue) {
		m_scriptReturnCode = newValue;
	}

	public boolean getIsReturnCodeGlobal() {
		return m_isReturnCodeGlobal;
	}
	public void setIsReturnCodeGlobal(boolean newValue) {
		m_isReturnCodeGlobal = newValue;
	}

	public String getResultMessage() {
		return m_resultMessage;
	}
	public void setResultMessage(String newValue) {
		m_resultMessage = newValue;
	}

	public String getErrorType() {
		return m_errorType;
	}
	public void setErrorType(String newValue) {
		m_errorType = newValue;
	}

	public String getMainCategory() {
		return m_mainCategory;
	}
	public void setMainCategory(String newValue) {
		m_mainCategory = newValue;
	}

	public int getErrorCodeValue() {
		return m_errorCodeValue;
	}
	public void setErrorCodeValue(int newValue) {
		m_errorCodeValue = newValue;
	}

	public String getSubCategory() {
		return m_subCategory;
	}
	public void setSubCategory(String newValue) {
		m_subCategory = newValue;
	}

	@Override
	public boolean getCheckPoint() {
		return m_isCheckPoint;
	}
	@Override
	public void setCheckPoint(boolean newValue) {
		m_isCheckPoint = newValue;
	}

	@Override
	public String getComment() {
		return m_comment;
	}
	@Override
	public void setComment(String newValue) {
		m_comment = newValue;
	}

	/**
	 * Checks only the fail and result messages, returning true at the first match. A variable
	 * inside m_stringToFind is not found by this check.
	 */
	@Override
	public boolean containsVariable(String variable) {
		VariableUtil varUtil = new VariableUtil(m_failMessage);
		if (varUtil.contains(variable))
			return true;
		
		varUtil = new VariableUtil(m_resultMessage);
		if (varUtil.contains(variable))
			return true;

		return false;
	}

	/**
	 * Replaces both messages with the strings VariableUtil.rename returns, covering the same two
	 * fields that containsVariable checks.
	 */
	@Override
	public void renameVariable(String variable, String replace) {
		VariableUtil varUtil = new VariableUtil(m_failMessage);
		m_failMessage = varUtil.rename(variable, replace);
		
		varUtil = new VariableUtil(m_resultMessage);
		m_resultMessage = varUtil.rename(variable, replace);
	}

	/**
	 * Returns an empty array because there are no branch links.
	 */
	@Override
	public IBranchLink[] getElementBranches() {
		return new IBranchLink[0];
	}


	/**
	 * Reads each key with the accessor that matches its field type: getDouble for Timeout, getInt
	 * for ErrorCodeValue and getBool for the flags. The keys must match those written in both
	 * toDataNode overloads.
	 */
	@Override
	public void fromDataNode(DataNode node)
	{
		m_stringToFind = node.getString("StringToFind");
		m_findType = node.getString("FindType");
		m_timeout = node.getDouble("Timeout");
		m_failOnTimeout = node.getBool("FailOnTimeout");
		m_failMessage = node.getString("FailMessage");
		m_scriptReturnCode = node.getString("ScriptReturnCode");
		m_isReturnCodeGlobal = node.getBool("IsReturnCodeGlobal");
		m_resultMessage = node.getString("ResultMessage");
		m_errorType = node.getString("ErrorType");
		m_mainCategory = node.getString("MainCategory");
		m_errorCodeValue = node.getInt("ErrorCodeValue");
		m_subCategory = node.getString("SubCategory");
		m_isCheckPoint = node.getBool("CheckPoint");
		m_comment = node.getString("Comment");
	}
	
	/**
	 * Loads this class's fields, then lets m_scriptElement read the same node. parseChildren is
	 * not consulted.
	 */
	@Override
	public void fromDataNode(DataNode node, boolean parseChildren)
	{
		fromDataNode(node);
		m_scriptElement.fromDataNode(node);
	}

	/**
	 * Creates a "command" node named "WebFindAndClick", the same name the scratch constructor
	 * passes to the base class.
	 */
	@Override
	public DataNode toDataNode()
	{
		DataNode mainNode = new DataNode("command");
		mainNode.setName("WebFindAndClick");
		return toDataNode(mainNode);
	}
	
	/**
	 * Base values go in first, but only when a script element exists without a nested one of its
	 * own. The fourteen field keys follow.
	 */
	public DataNode toDataNode(DataNode dataNode)
	{
		// Set in base elements.
		if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
			getScriptElement().toDataNode(dataNode);
		
		// Set element specific properties.
		dataNode.putString("StringToFind", m_stringToFind);
		dataNode.putString("FindType", m_findType);
		dataNode.putDouble("Timeout", m_timeout);
		dataNode.putBool("FailOnTimeout", m_failOnTimeout);
		dataNode.putString("FailMessage", m_failMessage);
		dataNode.putString("ScriptReturnCode", m_scriptReturnCode);
		dataNode.putBool("IsReturnCodeGlobal", m_isReturnCodeGlobal);
		dataNode.putString("ResultMessage", m_resultMessage);
		dataNode.putString("ErrorType", m_errorType);
		dataNode.putString("MainCategory", m_mainCategory);
		dataNode.putInt("ErrorCodeValue", m_errorCodeValue);
		dataNode.putString("SubCategory", m_subCategory);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		return dataNode;
	}


	/**
	 * Uses the same tag and name as toDataNode(), and forwards toSubs.
	 */
	@Override
	public DataNode toDataNode(boolean toSubs)
	{
		DataNode mainNode = new DataNode("command");
		mainNode.setName("WebFindAndClick");
		return toDataNode(mainNode,toSubs);
	}
	
	/**
	 * Writes the same keys as toDataNode(DataNode) and does not consult toSubs. Any key that is
	 * added or renamed must be changed in both overloads and in fromDataNode.
	 */
	public DataNode toDataNode(DataNode dataNode, boolean toSubs)
	{
		// Set in base elements.
		if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
			getScriptElement().toDataNode(dataNode);
		
		// Set element specific properties.
		dataNode.putString("StringToFind", m_stringToFind);
		dataNode.putString("FindType", m_findType);
		dataNode.putDouble("Timeout", m_timeout);
		dataNode.putBool("FailOnTimeout", m_failOnTimeout);
		dataNode.putString("FailMessage", m_failMessage);
		dataNode.putString("ScriptReturnCode", m_scriptReturnCode);
		dataNode.putBool("IsReturnCodeGlobal", m_isReturnCodeGlobal);
		dataNode.putString("ResultMessage", m_resultMessage);
		dataNode.putString("ErrorType", m_errorType);
		dataNode.putString("MainCategory", m_mainCategory);
		dataNode.putInt("ErrorCodeValue", m_errorCodeValue);
		dataNode.putString("SubCategory", m_subCategory);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		return dataNode;
	}
	
	/**
	 * Returns the static array itself, so edits by a caller affect every instance.
	 */
	@Override
	public String[] getVisisbleFields() {
		return s_visibleFields;
	}
	
}
