/*
 * Holds the settings of a script command named "WebElement": how a page element is selected (page,
 * locator choice, type, XPath, attribute, index and contains options), the action and its input
 * data, timeout and failure handling, captured DOM and extracted data, and return-code and
 * error-category reporting. Every field round-trips through a DataNode. toDataNode builds a
 * "command" node, lets the backing script element write its own values first, then writes each
 * field under a fixed key. fromDataNode reads the same keys back. Only the fail message and result
 * message take part in variable lookup and renaming.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class WebElement extends ElementVisual {

	/**
	 * Field keys handed out by getVisisbleFields. Each entry is also a key that toDataNode writes,
	 * while the many other persisted keys are not listed here.
	 */
	public static String s_visibleFields[] = new String[] {
		"CheckPoint",		
		"Comment",	
		"ResultMessage"
	};
	
	/**
	 * The defaults below hold only until fromDataNode runs, because it assigns every one of these
	 * fields from the node.
	 */
	String m_selectedPage = "";
	String m_elementBy = "";
	boolean m_isTypeCustom = false;
	String m_typeValue = "";
	String m_xpathReceived = "";
	boolean m_isTagSelected = false;
	String m_selectedAttr = "";
	boolean m_isAttribValueCustom = false;
	String m_AttrValue = "";
	boolean m_isIndexSelected = false;
	String m_indexValue = "";
	boolean m_isContainsSelected = false;
	String m_containsValue = "";
	String m_selectedAction = "";
	String m_DataForSetValueAction = "";
	boolean m_isCheckPoint = true;
	String m_comment = "";
	/**
	 * Stored as an int under "Timeout", whereas WebFindAndClick reads and writes its "Timeout" key
	 * with getDouble and putDouble.
	 */
	int m_timeout = 30;
	boolean m_failOnTimeout = true;
	String m_failMessage = "";
	/**
	 * Unlike the other string fields this starts as null rather than empty, so callers of getDomID
	 * must allow for null until a value is set or loaded.
	 */
	String m_domID = null;
	String m_pageDomXML = "";
	String m_extractedData = "";
	boolean m_captureFullWebPage = false;
	/**
	 * The default return code is "Failure", paired with m_isReturnCodeGlobal set to true. Both are
	 * persisted and restored under "ScriptReturnCode" and "IsReturnCodeGlobal".
	 */
	String m_scriptReturnCode = "Failure";
	boolean m_isReturnCodeGlobal = true;
	String m_resultMessage = "";
	String m_errorType = "";
	String m_mainCategory = "";
	int m_errorCodeValue = 0;
	String m_subCategory = "";

	/**
	 * With parse true, the persisted settings are loaded through the inherited fromScriptElement
	 * before display info is set up; with parse false, the field defaults stay. initDisplayInfo is
	 * skipped when the base constructor left m_scriptDisplay null.
	 */
	public WebElement(MetaScriptModel rootNode, ScriptComponent component, boolean parse) {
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
	public WebElement(MetaScriptModel rootNode, ScriptElement fromElement, boolean parse)
	{
		// Takes the same two steps as the component constructor, but starts from an existing
		// ScriptElement.
		super(rootNode, fromElement);
		
		if(parse)
			fromScriptElement();
		if (m_scriptDisplay != null)
			initDisplayInfo(true);
	}
	
	/**
	 * Constructor that creates from scratch unconnected to anything
	 */
	public WebElement(MetaScriptModel rootNode)
	{
		// There is no parse step here, so the field defaults stand and toScriptElement is invoked
		// at once with them. The name "WebElement" matches the node name that toDataNode gives.
		super(rootNode, "WebElement");
		
		toScriptElement();
	}
	
	/**
	 * A leaf command: it has no nested commands and, below, no return value.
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
	public String getSelectedPage() {
		return m_selectedPage;
	}
	public void setSelectedPage(String newValue) {
		m_selectedPage = newValue;
	}
	
	public String getSelectElementBy() {
		return m_elementBy;
	}
	public void setSelectElementBy(String newValue) {
		m_elementBy = newValue;
	}
	
	public boolean getIsTypeCustom() {
		return m_isTypeCustom;
	}
	public void setIsTypeCustom(boolean newValue) {
		m_isTypeCustom = newValue;
	}
	
	public String getTypeValue() {
		return m_typeValue;
	}
	public void setTypeValue(String newValue) {
		m_typeValue = newValue;
	}
	
	public String getXPathReceived() {
		return m_xpathReceived;
	}
	public void setXPathReceived(String newValue) {
		m_xpathReceived = newValue;
	}
	
	/**
	 * Backed by m_isTagSelected and persisted under the key "IsAttributeSelected".
	 */
	public boolean getIsAttributeSelected() {
		return m_isTagSelected;
	}
	public void setIsAttributeSelected(boolean newValue) {
		m_isTagSelected = newValue;
	}
	
	public String getSelectedAttribute() {
		return m_selectedAttr;
	}
	public void setSelectedAttribute(String newValue) {
		m_selectedAttr = newValue;
	}
	
	public boolean getIsAttributeValueCustom() {
		return m_isAttribValueCustom;
	}
	public void setIsAttributeValueCustom(boolean newValue) {
		m_isAttribValueCustom = newValue;
	}
	
	public String getAttributeValue() {
		return m_AttrValue;
	}
	public void setAttributeValue(String newValue) {
		m_AttrValue = newValue;
	}
	
	public boolean getIsIndexSelected() {
		return m_isIndexSelected;
	}
	public void setIsIndexSelected(boolean newValue) {
		m_isIndexSelected = newValue;
	}
	
	public String getIndexValue() {
		return m_indexValue;
	}
	public void setIndexValue(String newValue) {
		m_indexValue = newValue;
	}
	
	public boolean getIsContainsSelected() {
		return m_isContainsSelected;
	}
	public void setIsContainsSelected(boolean newValue) {
		m_isContainsSelected = newValue;
	}
	
	public String getContainsValue() {
		return m_containsValue;
	}
	public void setContainsValue(String newValue) {
		m_containsValue = newValue;
	}
	
	public String getActionToPerform() {
		return m_selectedAction;
	}
	public void setActionToPerform(String newValue) {
		m_selectedAction = newValue;
	}
	
	public String getDataForSetValueAction() {
		return m_DataForSetValueAction;
	}
	public void setDataForSetValueAction(String newValue) {
		m_DataForSetValueAction = newValue;
	}
	
	/**
	 * Overrides the base accessors so that CheckPoint and Comment live in this class's own fields
	 * and are persisted with the other keys.
	 */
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
	
	public int getTimeout() {
		return m_timeout;
	}
	public void setTimeout(int newValue) {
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
	
	public String getDomID() {
		return m_domID;
	}
	public void setDomID(String newValue) {
		m_domID = newValue;
	}
	
	/**
	 * The Dom property is held in m_pageDomXML and stored under "Dom".
	 */
	public String getDom() {
		return m_pageDomXML;
	}
	public void setDom(String newValue) {
		m_pageDomXML = newValue;
	}
	
	public String getExtractedData() {
		return m_extractedData;
	}
	public void setExtractedData(String newValue) {
		m_extractedData = newValue;
	}
	
	/**
	 * The CaptureProof property is held in m_captureFullWebPage and stored under "CaptureProof".
	 */
	public boolean getCaptureProof() {
		return m_captureFullWebPage;
	}
	public void setCaptureProof(boolean newValue) {
		m_captureFullWebPage = newValue;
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
	
	/**
	 * Scans only m_failMessage and m_resultMessage, building a fresh VariableUtil for each and
	 * returning true at the first hit. A variable used only in other strings, such as
	 * m_DataForSetValueAction, is reported as absent.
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
	 * Rewrites the same two strings that containsVariable checks, replacing each field with the
	 * string VariableUtil.rename returns. Keep both methods on the same fields so that a rename
	 * covers everything a lookup finds.
	 */
	@Override
	public void renameVariable(String variable, String replace) {
		VariableUtil varUtil = new VariableUtil(m_failMessage);
		m_failMessage = varUtil.rename(variable, replace);
		
		varUtil = new VariableUtil(m_resultMessage);
		m_resultMessage = varUtil.rename(variable, replace);
	}

	/**
	 * Returns an empty array because this command has no outgoing branch links.
	 */
	@Override
	public IBranchLink[] getElementBranches() {
		return new IBranchLink[0];
	}


	/**
	 * Assigns every field from the node, using the keys that toDataNode writes. A new field needs
	 * the same key and matching accessor here and in both toDataNode overloads (getInt/putInt for
	 * Timeout and ErrorCodeValue, getBool/putBool for the flags).
	 */
	@Override
	public void fromDataNode(DataNode node)
	{
		m_selectedPage = node.getString("SelectedPage");
		m_elementBy = node.getString("SelectElementBy");
		m_isTypeCustom = node.getBool("IsTypeCustom");
		m_typeValue = node.getString("TypeValue");
		m_xpathReceived = node.getString("XPathReceived");
		m_isTagSelected = node.getBool("IsAttributeSelected");
		m_selectedAttr = node.getString("SelectedAttribute");
		m_isAttribValueCustom = node.getBool("IsAttributeValueCustom");
		m_AttrValue = node.getString("AttributeValue");
		m_isIndexSelected = node.getBool("IsIndexSelected");
		m_indexValue = node.getString("IndexValue");
		m_isContainsSelected = node.getBool("IsContainsSelected");
		m_containsValue = node.getString("ContainsValue");
		m_selectedAction = node.getString("ActionToPerform");
		m_DataForSetValueAction = node.getString("DataForSetValueAction");
		m_isCheckPoint = node.getBool("CheckPoint");
		m_comment = node.getString("Comment");
		m_timeout = node.getInt("Timeout");
		m_failOnTimeout = node.getBool("FailOnTimeout");
		m_failMessage = node.getString("FailMessage");
		m_domID = node.getString("DomID");
		m_pageDomXML = node.getString("Dom");
		m_extractedData = node.getString("ExtractedData");
		m_captureFullWebPage = node.getBool("CaptureProof");
		m_scriptReturnCode = node.getString("ScriptReturnCode");
		m_isReturnCodeGlobal = node.getBool("IsReturnCodeGlobal");
		m_resultMessage = node.getString("ResultMessage");
		m_errorType = node.getString("ErrorType");
		m_mainCategory = node.getString("MainCategory");
		m_errorCodeValue = node.getInt("ErrorCodeValue");
		m_subCategory = node.getString("SubCategory");
	}
	
	/**
	 * Loads this class's fields, then hands the same node to m_scriptElement so the base values
	 * are read too. parseChildren is not consulted, which fits supportsChildren returning false.
	 */
	@Override
	public void fromDataNode(DataNode node, boolean parseChildren)
	{
		fromDataNode(node);
		m_scriptElement.fromDataNode(node);
	}

	/**
	 * Creates a "command" node named "WebElement" and fills it through toDataNode(DataNode).
	 */
	@Override
	public DataNode toDataNode()
	{
		DataNode mainNode = new DataNode("command");
		mainNode.setName("WebElement");
		return toDataNode(mainNode);
	}
	
	/**
	 * Base values are written only when a script element exists and has no nested script element
	 * of its own. The field keys are written after that, with the same names that fromDataNode
	 * reads.
	 */
	public DataNode toDataNode(DataNode dataNode)
	{
		// Set in base elements.
		if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
			getScriptElement().toDataNode(dataNode);
		
		// Set element specific properties.
		dataNode.putString("SelectedPage", m_selectedPage);
		dataNode.putString("SelectElementBy", m_elementBy);
		dataNode.putBool("IsTypeCustom", m_isTypeCustom);
		dataNode.putString("TypeValue", m_typeValue);
		dataNode.putString("XPathReceived", m_xpathReceived);
		dataNode.putBool("IsAttributeSelected", m_isTagSelected);
		dataNode.putString("SelectedAttribute", m_selectedAttr);
		dataNode.putBool("IsAttributeValueCustom", m_isAttribValueCustom);
		dataNode.putString("AttributeValue", m_AttrValue);
		dataNode.putBool("IsIndexSelected", m_isIndexSelected);
		dataNode.putString("IndexValue", m_indexValue);
		dataNode.putBool("IsContainsSelected", m_isContainsSelected);
		dataNode.putString("ContainsValue", m_containsValue);
		dataNode.putString("ActionToPerform", m_selectedAction);
		dataNode.putString("DataForSetValueAction", m_DataForSetValueAction);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		dataNode.putInt("Timeout", m_timeout);
		dataNode.putBool("FailOnTimeout", m_failOnTimeout);
		dataNode.putString("FailMessage", m_failMessage);
		dataNode.putString("DomID", m_domID);
		dataNode.putString("Dom", m_pageDomXML);
		dataNode.putString("ExtractedData", m_extractedData);
		dataNode.putBool("CaptureProof", m_captureFullWebPage);
		dataNode.putString("ScriptReturnCode", m_scriptReturnCode);
		dataNode.putBool("IsReturnCodeGlobal", m_isReturnCodeGlobal);
		dataNode.putString("ResultMessage", m_resultMessage);
		dataNode.putString("ErrorType", m_errorType);
		dataNode.putString("MainCategory", m_mainCategory);
		dataNode.putInt("ErrorCodeValue", m_errorCodeValue);
		dataNode.putString("SubCategory", m_subCategory);
		return dataNode;
	}


	/**
	 * Uses the same node tag and name as toDataNode(), and passes the flag on to
	 * toDataNode(DataNode, boolean).
	 */
	@Override
	public DataNode toDataNode(boolean toSubs)
	{
		DataNode mainNode = new DataNode("command");
		mainNode.setName("WebElement");
		return toDataNode(mainNode,toSubs);
	}
	
	/**
	 * Writes exactly the same keys as toDataNode(DataNode) and does not consult toSubs, so both
	 * overloads produce the same node content. A key change must be made in both.
	 */
	public DataNode toDataNode(DataNode dataNode, boolean toSubs)
	{
		// Set in base elements.
		if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
			getScriptElement().toDataNode(dataNode);
		
		// Set element specific properties.
		dataNode.putString("SelectedPage", m_selectedPage);
		dataNode.putString("SelectElementBy", m_elementBy);
		dataNode.putBool("IsTypeCustom", m_isTypeCustom);
		dataNode.putString("TypeValue", m_typeValue);
		dataNode.putString("XPathReceived", m_xpathReceived);
		dataNode.putBool("IsAttributeSelected", m_isTagSelected);
		dataNode.putString("SelectedAttribute", m_selectedAttr);
		dataNode.putBool("IsAttributeValueCustom", m_isAttribValueCustom);
		dataNode.putString("AttributeValue", m_AttrValue);
		dataNode.putBool("IsIndexSelected", m_isIndexSelected);
		dataNode.putString("IndexValue", m_indexValue);
		dataNode.putBool("IsContainsSelected", m_isContainsSelected);
		dataNode.putString("ContainsValue", m_containsValue);
		dataNode.putString("ActionToPerform", m_selectedAction);
		dataNode.putString("DataForSetValueAction", m_DataForSetValueAction);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		dataNode.putInt("Timeout", m_timeout);
		dataNode.putBool("FailOnTimeout", m_failOnTimeout);
		dataNode.putString("FailMessage", m_failMessage);
		dataNode.putString("DomID", m_domID);
		dataNode.putString("Dom", m_pageDomXML);
		dataNode.putString("ExtractedData", m_extractedData);
		dataNode.putBool("CaptureProof", m_captureFullWebPage);
		dataNode.putString("ScriptReturnCode", m_scriptReturnCode);
		dataNode.putBool("IsReturnCodeGlobal", m_isReturnCodeGlobal);
		dataNode.putString("ResultMessage", m_resultMessage);
		dataNode.putString("ErrorType", m_errorType);
		dataNode.putString("MainCategory", m_mainCategory);
		dataNode.putInt("ErrorCodeValue", m_errorCodeValue);
		dataNode.putString("SubCategory", m_subCategory);
		return dataNode;
	}
	
	/**
	 * Returns the shared static array itself, not a copy, so a caller that changes an entry
	 * changes it for every WebElement.
	 */
	@Override
	public String[] getVisisbleFields() {
		return s_visibleFields;
	}

}
