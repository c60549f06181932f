/*
 * WebForm is a script command element that stores the settings for a web form step: how the target
 * is picked (page, selection mode, XPath, attribute, index and contains filters), the form's ID,
 * name and action, a submit flag, captured DOM and extracted data, and result and error handling
 * values. It also keeps a growable array of HelperFormElement entries. fromDataNode reads every
 * field back under the same key names that the toDataNode overloads write, and it rebuilds the
 * helper array from child nodes. containsVariable and renameVariable look only at the fail
 * message, the result message and each helper.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class WebForm extends ElementVisual
{
	/**
	 * Returned by getVisisbleFields. Because it is a public static array, every WebForm shares
	 * this one array, and any change to its contents shows in all instances.
	 */
	public static String[] s_visibleFields = {"CheckPoint", "Comment", "ResultMessage"};

	/**
	 * When isNew is set, fromScriptElement runs before initDisplayInfo, so the display is set up
	 * from the loaded values. Display setup is skipped whenever the inherited m_scriptDisplay is
	 * null.
	 */
	public WebForm(MetaScriptModel metaScriptModel, ScriptComponent scriptComp, boolean isNew)
	{
		super(metaScriptModel, scriptComp);
		if (isNew)
			fromScriptElement();
		
		if (m_scriptDisplay != null)
			initDisplayInfo(true);
	}

	/**
	 * Follows the same order as the ScriptComponent constructor, but is built from a prototype
	 * ScriptElement.
	 */
	public WebForm(MetaScriptModel metaScriptModel, ScriptElement prototype, boolean isNew)
	{
		super(metaScriptModel, prototype);
		if (isNew)
			fromScriptElement();
		
		if (m_scriptDisplay != null)
			initDisplayInfo(true);
	}

	/**
	 * Passes the fixed type name "WebForm" to the base class, then calls toScriptElement while
	 * every field still holds its initializer value.
	 */
	public WebForm(MetaScriptModel metaScriptModel)
	{
		super(metaScriptModel, "WebForm");
		toScriptElement();
	}
	
	/**
	 * Helper entries do not count as children. They are kept in m_helperFormElement and written
	 * out by toDataNode as child DataNodes.
	 */
	@Override
	public boolean supportsChildren()
	{
		return false;
	}
	
	/**
	 * Always false; getScriptReturnCode and getIsReturnCodeGlobal are only stored and serialized
	 * here.
	 */
	@Override
	public boolean supportsReturn()
	{
		return false;
	}
	
	String m_selectedPage = "";
	public String getSelectedPage()
	{
		return m_selectedPage;
	}
	public void setSelectedPage(String newValue)
	{
		m_selectedPage = newValue;
	}


	String m_elementBy = "";
	public String getSelectElementBy()
	{
		return m_elementBy;
	}
	public void setSelectElementBy(String newValue)
	{
		m_elementBy = newValue;
	}

	boolean m_isTypeCustom = false;
	public boolean getIsTypeCustom()
	{
		return m_isTypeCustom;
	}
	public void setIsTypeCustom(boolean newValue)
	{
		m_isTypeCustom = newValue;
	}

	String m_typeValue = "";
	public String getTypeValue()
	{
		return m_typeValue;
	}
	public void setTypeValue(String newValue)
	{
		m_typeValue = newValue;
	}


	String m_xpathReceived = "";
	public String getXPathReceived()
	{
		return m_xpathReceived;
	}
	public void setXPathReceived(String newValue)
	{
		m_xpathReceived = newValue;
	}

	/**
	 * Backs getIsAttributeSelected/setIsAttributeSelected and the "IsAttributeSelected" key, even
	 * though the field name differs.
	 */
	boolean m_isTagSelected = false;
	public boolean getIsAttributeSelected()
	{
		return m_isTagSelected;
	}
	public void setIsAttributeSelected(boolean newValue)
	{
		m_isTagSelected = newValue;
	}

	String m_selectedAttr = "";
	public String getSelectedAttribute()
	{
		return m_selectedAttr;
	}
	public void setSelectedAttribute(String newValue)
	{
		m_selectedAttr = newValue;
	}

	boolean m_isAttribValueCustom = false;
	public boolean getIsAttributeValueCustom()
	{
		return m_isAttribValueCustom;
	}
	public void setIsAttributeValueCustom(boolean newValue)
	{
		m_isAttribValueCustom = newValue;
	}

	String m_AttrValue = "";
	public String getAttributeValue()
	{
		return m_AttrValue;
	}
	public void setAttributeValue(String newValue)
	{
		m_AttrValue = newValue;
	}

	boolean m_isIndexSelected = false;
	public boolean getIsIndexSelected()
	{
		return m_isIndexSelected;
	}
	public void setIsIndexSelected(boolean newValue)
	{
		m_isIndexSelected = newValue;
	}

	String m_indexValue = "";
	public String getIndexValue()
	{
		return m_indexValue;
	}
	public void setIndexValue(String newValue)
	{
		m_indexValue = newValue;
	}

	boolean m_isContainsSelected = false;
	public boolean getIsContainsSelected()
	{
		return m_isContainsSelected;
	}
	public void setIsContainsSelected(boolean newValue)
	{
		m_isContainsSelected = newValue;
	}

	String m_containsValue = "";
	public String getContainsValue()
	{
		return m_containsValue;
	}
	public void setContainsValue(String newValue)
	{
		m_containsValue = newValue;
	}

	String m_formID = "";
	public String getFormID()
	{
		return m_formID;
	}
	public void setFormID(String newValue)
	{
		m_formID = newValue;
	}

	String m_name = "";
	public String getFormName()
	{
		return m_name;
	}
	public void setFormName(String newValue)
	{
		m_name = newValue;
	}

	String m_action = "";
	public String getFormAction()
	{
		return m_action;
	}
	public void setFormAction(String newValue)
	{
		m_action = newValue;
	}

	boolean m_submitForm = false;
	public boolean getSubmitForm()
	{
		return m_submitForm;
	}
	public void setSubmitForm(boolean newValue)
	{
		m_submitForm = newValue;
	}

	/**
	 * Starts as null, while the other string fields start as "". A new instance therefore passes
	 * null to putString("DomID", ...).
	 */
	String m_domID = null;
	public String getDomID()
	{
		return m_domID;
	}
	public void setDomID(String newValue)
	{
		m_domID = newValue;
	}

	String m_pageDomXML = "";
	public String getDom()
	{
		return m_pageDomXML;
	}
	public void setDom(String newValue)
	{
		m_pageDomXML = newValue;
	}

	String m_extractedData = "";
	public String getExtractedData()
	{
		return m_extractedData;
	}
	public void setExtractedData(String newValue)
	{
		m_extractedData = newValue;
	}
	
	boolean m_captureFullWebPage = false;
	public boolean getCaptureProof()
	{
		return m_captureFullWebPage;
	}
	public void setCaptureProof(boolean newValue)
	{
		m_captureFullWebPage = newValue;
	}
	
	/**
	 * Defaults to true, so a fresh WebForm is a checkpoint until set otherwise or loaded from a
	 * node.
	 */
	boolean m_isCheckPoint = true;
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
	
	String m_comment = "";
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
	
	/**
	 * Defaults to 30. fromDataNode overwrites it with getInt("Timeout").
	 */
	int m_timeout = 30;
	public int getTimeout()
	{
		return m_timeout;
	}
	public void setTimeout(int newValue)
	{
		m_timeout = newValue;
	}

	boolean m_failOnTimeout = true;
	public boolean getFailOnTimeout()
	{
		return m_failOnTimeout;
	}
	public void setFailOnTimeout(boolean newValue)
	{
		m_failOnTimeout = newValue;
	}

	String m_failMessage = "";
	public String getFailMessage()
	{
		return m_failMessage;
	}
	public void setFailMessage(String newValue)
	{
		m_failMessage = newValue;
	}
	
	/**
	 * Starts as "Failure" and is saved under "ScriptReturnCode".
	 */
	String m_scriptReturnCode = "Failure";
	public String getScriptReturnCode()
	{
		return m_scriptReturnCode;
	}
	public void setScriptReturnCode(String newValue)
	{
		m_scriptReturnCode = newValue;
	}
	
	boolean m_isReturnCodeGlobal = true;
	public boolean getIsReturnCodeGlobal()
	{
		return m_isReturnCodeGlobal;
	}
	public void setIsReturnCodeGlobal(boolean newValue)
	{
		m_isReturnCodeGlobal = newValue;
	}
	
	String m_resultMessage = "";
	public String getResultMessage()
	{
		return m_resultMessage;
	}
	public void setResultMessage(String newValue)
	{
		m_resultMessage = newValue;
	}

	String m_errorType = "";
	public String getErrorType()
	{
		return m_errorType;
	}
	public void setErrorType(String newValue)
	{
		m_errorType = newValue;
	}

	String m_mainCategory = "";
	public String getMainCategory()
	{
		return m_mainCategory;
	}
	public void setMainCategory(String newValue)
	{
		m_mainCategory = newValue;
	}
	
	int m_errorCodeValue = 0;
	public int getErrorCodeValue()
	{
		return m_errorCodeValue;
	}
	public void setErrorCodeValue(int newValue)
	{
		m_errorCodeValue = newValue;
	}

	String m_subCategory = "";
	public String getSubCategory()
	{
		return m_subCategory;
	}
	public void setSubCategory(String newValue)
	{
		m_subCategory = newValue;
	}
	
	/**
	 * Starts empty. The array is replaced, never resized in place, so references obtained earlier
	 * from getHelperFormElement do not see later grows or removals.
	 */
	HelperFormElement[] m_helperFormElement = new HelperFormElement[0];
	/**
	 * Copies the old entries into a new array one slot longer and puts a new HelperFormElement in
	 * the last slot. It returns that entry so the caller can fill it in. Example: with 2 entries,
	 * the new array has length 3 and the new object sits at index 2.
	 */
	public HelperFormElement growHelperFormElement()
	{
		HelperFormElement newObj = new HelperFormElement();
		HelperFormElement[] oldArray = m_helperFormElement;
		m_helperFormElement = new HelperFormElement[m_helperFormElement.length + 1];
		for (int i = 0; i < oldArray.length; i++)
			m_helperFormElement[i] = oldArray[i];
		m_helperFormElement[oldArray.length] = newObj;
		return newObj;	
	}
	
	/**
	 * Builds an array one shorter and finds oldVar by reference (==), not by equals. Entries
	 * before the match keep their index and entries after it move down one. Example: removing b
	 * from [a, b, c] gives [a, c], with c copied from index 2 to index 1. oldVar must be in the
	 * array; if it is not, the last copy goes past the end of the shorter array and throws. An
	 * empty array throws when the length -1 array is created.
	 */
	public void removeHelperFormElement(HelperFormElement oldVar)
	{
		HelperFormElement[] oldArray = m_helperFormElement;
		m_helperFormElement = new HelperFormElement[oldArray.length - 1];
		
		boolean foundVar = false;
		for (int i = 0; i < oldArray.length; i++)
		{
			if (oldArray[i] == oldVar)
				foundVar = true;
			else if (foundVar == true)
				m_helperFormElement[i - 1] = oldArray[i];
			else
				m_helperFormElement[i] = oldArray[i];
		}
	}
	
	/**
	 * Returns the field's current array reference itself, so callers can change entries in place.
	 */
	public HelperFormElement[] getHelperFormElement()
	{
		return m_helperFormElement;
	}

	/**
	 * Drops all helpers by putting in a new zero-length array.
	 */
	public void resetHelperFormElement()
	{
		m_helperFormElement = new HelperFormElement[0];
	}
	
	/**
	 * Stops at the first match. It checks the fail message, then the result message, then each
	 * helper in array order. Other string fields such as Comment or IndexValue are not searched.
	 */
	@Override
	public boolean containsVariable(String variable)
	{
		VariableUtil varUtil = new VariableUtil(m_failMessage);
		if (varUtil.contains(variable))
			return true;
		varUtil = new VariableUtil(m_resultMessage);
		if (varUtil.contains(variable))
			return true;
		for (int iHelperFormElement = 0; iHelperFormElement < m_helperFormElement.length; iHelperFormElement++)
		{
			if (m_helperFormElement[iHelperFormElement].containsVariable(variable))
				return true;
		}
		return false;
	}

	/**
	 * Replaces both message strings with VariableUtil's renamed result, then has every helper
	 * rename its own references.
	 */
	@Override
	public void renameVariable(String variable, String replace)
	{
		VariableUtil varUtil = new VariableUtil(m_failMessage);
		m_failMessage = varUtil.rename(variable, replace);
		varUtil = new VariableUtil(m_resultMessage);
		m_resultMessage = varUtil.rename(variable, replace);
		for (int iHelperFormElement = 0; iHelperFormElement < m_helperFormElement.length; iHelperFormElement++)
			m_helperFormElement[iHelperFormElement].renameVariable(variable, replace);
	}


	/**
	 * Always an empty array.
	 */
	@Override
	public IBranchLink[] getElementBranches()
	{
		return new IBranchLink[]{};
	}
	
	
	/**
	 * Overwrites every field from its key, so a value missing from the node takes whatever the
	 * DataNode getter returns for an absent key, not the field's initializer. The key names must
	 * stay the same as those in both toDataNode(DataNode...) methods.
	 */
	@Override
	public void fromDataNode(DataNode dataNode)
	{
		m_selectedPage = dataNode.getString("SelectedPage");
		m_elementBy = dataNode.getString("SelectElementBy");
		m_isTypeCustom = dataNode.getBool("IsTypeCustom");
		m_typeValue = dataNode.getString("TypeValue");
		m_xpathReceived = dataNode.getString("XPathReceived");
		m_isTagSelected = dataNode.getBool("IsAttributeSelected");
		m_selectedAttr = dataNode.getString("SelectedAttribute");
		m_isAttribValueCustom = dataNode.getBool("IsAttributeValueCustom");
		m_AttrValue = dataNode.getString("AttributeValue");
		m_isIndexSelected = dataNode.getBool("IsIndexSelected");
		m_indexValue = dataNode.getString("IndexValue");
		m_isContainsSelected = dataNode.getBool("IsContainsSelected");
		m_containsValue = dataNode.getString("ContainsValue");
		m_formID = dataNode.getString("FormID");
		m_name = dataNode.getString("FormName");
		m_action = dataNode.getString("FormAction");
		m_submitForm = dataNode.getBool("SubmitForm");
		m_domID = dataNode.getString("DomID");
		m_pageDomXML = dataNode.getString("Dom");
		m_extractedData = dataNode.getString("ExtractedData");
		m_captureFullWebPage = dataNode.getBool("CaptureProof");
		m_isCheckPoint = dataNode.getBool("CheckPoint");
		m_comment = dataNode.getString("Comment");
		m_timeout = dataNode.getInt("Timeout");
		m_failOnTimeout = dataNode.getBool("FailOnTimeout");
		m_failMessage = dataNode.getString("FailMessage");
		m_scriptReturnCode = dataNode.getString("ScriptReturnCode");
		m_isReturnCodeGlobal = dataNode.getBool("IsReturnCodeGlobal");
		m_resultMessage = dataNode.getString("ResultMessage");
		m_errorType = dataNode.getString("ErrorType");
		m_mainCategory = dataNode.getString("MainCategory");
		m_errorCodeValue = dataNode.getInt("ErrorCodeValue");
		m_subCategory = dataNode.getString("SubCategory");
		// Clears the helpers before loading. Without this, calling fromDataNode twice on the same
		// instance would add the node's helpers on top of the ones already there.
		resetHelperFormElement();
		// Reads the helper children in node order and adds them one by one through
		// growHelperFormElement, so the order of the array matches the order that toDataNode
		// wrote.
		DataNode[] helpHelperFormElement = dataNode.findChildren("helper", "HelperFormElement");
		for (int iHelperFormElement = 0; iHelperFormElement < helpHelperFormElement.length; iHelperFormElement++)
		{
			HelperFormElement newObj = growHelperFormElement();
			newObj.fromDataNode(helpHelperFormElement[iHelperFormElement]);
		}
	}

	/**
	 * The recurse flag is not used. This loads this element's fields, then feeds the same node to
	 * the inherited m_scriptElement.
	 */
	@Override
	public void fromDataNode(DataNode dataNode, boolean recurse)
	{
		fromDataNode(dataNode);
		m_scriptElement.fromDataNode(dataNode);
	}

	/**
	 * Creates a "command" node named "WebForm" and fills it through toDataNode(DataNode).
	 */
	@Override
	public DataNode toDataNode()
	{
		DataNode dataNode = new DataNode("command");
		dataNode.setName("WebForm");
		return toDataNode(dataNode);
	}

	/**
	 * The script element writes into the node only when getScriptElement() is non-null and its own
	 * getScriptElement() returns null. After that, all of this element's keys are put on the same
	 * node.
	 */
	public DataNode toDataNode(DataNode dataNode)
	{
		if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
			getScriptElement().toDataNode(dataNode);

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
		dataNode.putString("FormID", m_formID);
		dataNode.putString("FormName", m_name);
		dataNode.putString("FormAction", m_action);
		dataNode.putBool("SubmitForm", m_submitForm);
		dataNode.putString("DomID", m_domID);
		dataNode.putString("Dom", m_pageDomXML);
		dataNode.putString("ExtractedData", m_extractedData);
		dataNode.putBool("CaptureProof", m_captureFullWebPage);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		dataNode.putInt("Timeout", m_timeout);
		dataNode.putBool("FailOnTimeout", m_failOnTimeout);
		dataNode.putString("FailMessage", m_failMessage);
		dataNode.putString("ScriptReturnCode", m_scriptReturnCode);
		dataNode.putBool("IsReturnCodeGlobal", m_isReturnCodeGlobal);
		dataNode.putString("ResultMessage", m_resultMessage);
		dataNode.putString("ErrorType", m_errorType);
		dataNode.putString("MainCategory", m_mainCategory);
		dataNode.putInt("ErrorCodeValue", m_errorCodeValue);
		dataNode.putString("SubCategory", m_subCategory);
		// Helpers go in as child nodes in array order, and fromDataNode reads them back in that
		// same order.
		for (int iHelperFormElement = 0; iHelperFormElement < m_helperFormElement.length; iHelperFormElement++)
			dataNode.addChild(m_helperFormElement[iHelperFormElement].toDataNode());
		return dataNode;
	}

	/**
	 * Works like toDataNode() but forwards the recursive flag to the helpers.
	 */
	@Override
	public DataNode toDataNode(boolean recursive)
	{
		DataNode dataNode = new DataNode("command");
		dataNode.setName("WebForm");
		return toDataNode(dataNode, recursive);
	}

	/**
	 * Writes the same keys in the same order as toDataNode(DataNode). The only difference is that
	 * helpers are serialized with toDataNode(recursive). Any key added to one overload must also
	 * go into the other and into fromDataNode.
	 */
	public DataNode toDataNode(DataNode dataNode, boolean recursive)
	{
		if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
			getScriptElement().toDataNode(dataNode);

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
		dataNode.putString("FormID", m_formID);
		dataNode.putString("FormName", m_name);
		dataNode.putString("FormAction", m_action);
		dataNode.putBool("SubmitForm", m_submitForm);
		dataNode.putString("DomID", m_domID);
		dataNode.putString("Dom", m_pageDomXML);
		dataNode.putString("ExtractedData", m_extractedData);
		dataNode.putBool("CaptureProof", m_captureFullWebPage);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		dataNode.putInt("Timeout", m_timeout);
		dataNode.putBool("FailOnTimeout", m_failOnTimeout);
		dataNode.putString("FailMessage", m_failMessage);
		dataNode.putString("ScriptReturnCode", m_scriptReturnCode);
		dataNode.putBool("IsReturnCodeGlobal", m_isReturnCodeGlobal);
		dataNode.putString("ResultMessage", m_resultMessage);
		dataNode.putString("ErrorType", m_errorType);
		dataNode.putString("MainCategory", m_mainCategory);
		dataNode.putInt("ErrorCodeValue", m_errorCodeValue);
		dataNode.putString("SubCategory", m_subCategory);
		for (int iHelperFormElement = 0; iHelperFormElement < m_helperFormElement.length; iHelperFormElement++)
			dataNode.addChild(m_helperFormElement[iHelperFormElement].toDataNode(recursive));
		return dataNode;
	}
	
	
	/**
	 * Returns the shared static s_visibleFields array, not a copy.
	 */
	@Override
	public String[] getVisisbleFields()
	{
		return s_visibleFields;
	}
}
