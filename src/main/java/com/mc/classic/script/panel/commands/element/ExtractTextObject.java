/*
 * Holds the settings of one script command as plain fields with getters and setters, and moves
 * them into and out of a DataNode under fixed string keys. Constructors either load from an
 * existing ScriptComponent or ScriptElement, or start from the field defaults. When an overload
 * that takes a node writes data, the wrapped script element writes first, and then every field
 * follows. Variable lookups and renames touch only the result and fail messages. The element
 * reports no children, no return and no branch links, and three field names are marked visible.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public  class ExtractTextObject extends ElementVisual {

	/**
	 * Wraps an existing ScriptComponent. When parseXMLData is true, fromScriptElement runs after
	 * super returns, so the field initializers below have already run and do not overwrite what it
	 * loads. Display info is set up only when the superclass left m_scriptDisplay non-null.
	 */
	public ExtractTextObject(MetaScriptModel scriptModel, ScriptComponent component, boolean parseXMLData)
	{
		super(scriptModel, component);
		if ( parseXMLData ) {
			fromScriptElement();
		}
		if ( m_scriptDisplay != null ) {
		    initDisplayInfo(true);
		}
	}

	/**
	 * Follows the same steps as the component constructor, but starts from a ScriptElement.
	 */
	public ExtractTextObject(MetaScriptModel scriptModel, ScriptElement element, boolean parseXMLData)
	{
		super(scriptModel, element);
		if ( parseXMLData ) {
			fromScriptElement();
		}
		if ( m_scriptDisplay != null ) {
		    initDisplayInfo(true);
		}
	}

	/**
	 * Builds a new element from the field defaults. The type string passed up is the same name
	 * that toDataNode gives the node. toScriptElement is called after the initializers, so
	 * defaults such as a 30 timeout and a "Failure" return code are already set.
	 */
	public ExtractTextObject(MetaScriptModel scriptModel)
	{
		super(scriptModel, "ExtractTextObject");
		toScriptElement();
	}

	public boolean supportsChildren() {
		return false;
	}

	public boolean supportsReturn() {
		return false;
	}

	public String getDeviceObjectId()
	{
		return m_deviceObjectId;
	}
	public void setDeviceObjectId(String newValue)
	{
		m_deviceObjectId = newValue;
	}
	String m_deviceObjectId = "";
	public boolean getUseDescription()
	{
		return m_useDescription;
	}
	public void setUseDescription(boolean newValue)
	{
		m_useDescription = newValue;
	}
	boolean m_useDescription = false;
	public String getDeviceXMLString()
	{
		return m_deviceXMLString;
	}
	public void setDeviceXMLString(String newValue)
	{
		m_deviceXMLString = newValue;
	}
	String m_deviceXMLString = "";
	public String getVariableToFill()
	{
		return m_variableToFill;
	}
	public void setVariableToFill(String newValue)
	{
		m_variableToFill = newValue;
	}
	String m_variableToFill = "";
	public double getTimeout()
	{
		return m_timeout;
	}
	public void setTimeout(double newValue)
	{
		m_timeout = newValue;
	}
	/**
	 * This default holds until fromDataNode replaces it with the value read under the "Timeout"
	 * key.
	 */
	double m_timeout = 30;
	public boolean getFailOnTimeout()
	{
		return m_failOnTimeout;
	}
	public void setFailOnTimeout(boolean newValue)
	{
		m_failOnTimeout = newValue;
	}
	boolean m_failOnTimeout = true;
	public String getMainCategory()
	{
		return m_mainCategory;
	}
	public void setMainCategory(String newValue)
	{
		m_mainCategory = newValue;
	}
	String m_mainCategory = "";
	public int getErrorCodeValue()
	{
		return m_errorCodeValue;
	}
	public void setErrorCodeValue(int newValue)
	{
		m_errorCodeValue = newValue;
	}
	int m_errorCodeValue = 0;
	public String getSubCategory()
	{
		return m_subCategory;
	}
	public void setSubCategory(String newValue)
	{
		m_subCategory = newValue;
	}
	String m_subCategory = "";
	public String getErrorType()
	{
		return m_errorType;
	}
	public void setErrorType(String newValue)
	{
		m_errorType = newValue;
	}
	String m_errorType = "";
	public String getScriptReturnCode()
	{
		return m_scriptReturnCode;
	}
	public void setScriptReturnCode(String newValue)
	{
		m_scriptReturnCode = newValue;
	}
	String m_scriptReturnCode = "Failure";
	public String getResultMessage()
	{
		return m_resultMessage;
	}
	public void setResultMessage(String newValue)
	{
		m_resultMessage = newValue;
	}
	String m_resultMessage = "";
	public String getFailMessage()
	{
		return m_failMessage;
	}
	public void setFailMessage(String newValue)
	{
		m_failMessage = newValue;
	}
	String m_failMessage = "";
	
	public boolean getCheckPoint() {
		return m_isCheckPoint;
	}
	public void setCheckPoint(boolean newValue) {
		m_isCheckPoint = newValue;
	}
	boolean m_isCheckPoint = true;
		
	public String getComment() {
		return m_comment;
	}
	public void setComment(String newValue) {
		m_comment = newValue;
	}	
	String m_comment = "";

	/**
	 * Checks the result message first and then the fail message, and returns true at the first one
	 * whose VariableUtil reports the name. Fields such as m_variableToFill are not checked. For
	 * example, a name present only in the fail message fails the first check and is found by the
	 * second.
	 */
	public boolean containsVariable(String variable) {
		{
			VariableUtil varUtil = new VariableUtil(m_resultMessage);
			if ( varUtil.contains(variable) ) {
				return true;
			}
		}
		{
			VariableUtil varUtil = new VariableUtil(m_failMessage);
			if ( varUtil.contains(variable) ) {
				return true;
			}
		}
		return  false;
	}
	/**
	 * Builds a fresh VariableUtil for each message, so the rename reaches exactly the two texts
	 * that containsVariable checks.
	 */
	public void renameVariable(String variable, String replace) {
		{
			VariableUtil varUtil = new VariableUtil(m_resultMessage);
			m_resultMessage = varUtil.rename(variable,replace);
		}
		{
			VariableUtil varUtil = new VariableUtil(m_failMessage);
			m_failMessage = varUtil.rename(variable,replace);
		}
	}

	/**
	 * Returns an empty array, so this command exposes no branch links.
	 */
	public IBranchLink[] getElementBranches() {
		return new IBranchLink[] {
		};
	}


	/**
	 * Reads every field by a fixed key. These keys must stay identical to the ones written by the
	 * toDataNode overloads, or saved elements reload with wrong values.
	 */
	public void fromDataNode(DataNode dataNode)
	{
			m_deviceObjectId = dataNode.getString("DeviceObjectId");
			m_useDescription = dataNode.getBool("UseDescription");
			m_deviceXMLString = dataNode.getString("DeviceXMLString");
			m_variableToFill = dataNode.getString("VariableToFill");
			m_timeout = dataNode.getDouble("Timeout");
			m_failOnTimeout = dataNode.getBool("FailOnTimeout");
			m_mainCategory = dataNode.getString("MainCategory");
			m_errorCodeValue = dataNode.getInt("ErrorCodeValue");
			m_subCategory = dataNode.getString("SubCategory");
			m_errorType = dataNode.getString("ErrorType");
			m_scriptReturnCode = dataNode.getString("ScriptReturnCode");
			m_resultMessage = dataNode.getString("ResultMessage");
			m_failMessage = dataNode.getString("FailMessage");
			m_isCheckPoint = dataNode.getBool("CheckPoint");
			m_comment = dataNode.getString("Comment");		
		
	}	

	/**
	 * Loads this command's fields first, then hands the same node to the wrapped script element so
	 * it can read its own data from it.
	 */
	public void fromDataNode(DataNode dataNode, boolean recurse)
	{
		fromDataNode(dataNode);
		m_scriptElement.fromDataNode(dataNode);
	}
	/**
	 * Creates a "command" node named after this command, then fills it through the overload below.
	 */
	public DataNode toDataNode()
	{
		DataNode dataNode = new DataNode("command");
		dataNode.setName("ExtractTextObject");
	    return toDataNode(dataNode);
	}
	public DataNode toDataNode(DataNode dataNode)
	{
		// The wrapped element writes into the node only when it holds no nested script element of
		// its own. The command fields are then added to the same node.
		if ( getScriptElement() != null && getScriptElement().getScriptElement() == null ) {
			getScriptElement().toDataNode(dataNode);
		}
		
			dataNode.putString("DeviceObjectId",m_deviceObjectId);
			dataNode.putBool("UseDescription",m_useDescription);
			dataNode.putString("DeviceXMLString",m_deviceXMLString);
			dataNode.putString("VariableToFill",m_variableToFill);
			dataNode.putDouble("Timeout",m_timeout);
			dataNode.putBool("FailOnTimeout",m_failOnTimeout);
			dataNode.putString("MainCategory",m_mainCategory);
			dataNode.putInt("ErrorCodeValue",m_errorCodeValue);
			dataNode.putString("SubCategory",m_subCategory);
			dataNode.putString("ErrorType",m_errorType);
			dataNode.putString("ScriptReturnCode",m_scriptReturnCode);
			dataNode.putString("ResultMessage",m_resultMessage);
			dataNode.putString("FailMessage",m_failMessage);
			dataNode.putBool("CheckPoint",m_isCheckPoint);
			dataNode.putString("Comment",m_comment);
		
		

		return dataNode;
	}

	public DataNode toDataNode(boolean recursive)
	{
		DataNode dataNode = new DataNode("command");
		dataNode.setName("ExtractTextObject");
		return toDataNode(dataNode, recursive);
	}
	
	/**
	 * Writes the same keys in the same order as toDataNode(DataNode). A new field has to be added
	 * here, there and in fromDataNode.
	 */
	public DataNode toDataNode(DataNode dataNode, boolean recursive)
	{
		if ( getScriptElement() != null && getScriptElement().getScriptElement() == null ) {
			getScriptElement().toDataNode(dataNode);
		}
		
		    dataNode.putString("DeviceObjectId",m_deviceObjectId);
			dataNode.putBool("UseDescription",m_useDescription);
			dataNode.putString("DeviceXMLString",m_deviceXMLString);
			dataNode.putString("VariableToFill",m_variableToFill);
			dataNode.putDouble("Timeout",m_timeout);
			dataNode.putBool("FailOnTimeout",m_failOnTimeout);
			dataNode.putString("MainCategory",m_mainCategory);
			dataNode.putInt("ErrorCodeValue",m_errorCodeValue);
			dataNode.putString("SubCategory",m_subCategory);
			dataNode.putString("ErrorType",m_errorType);
			dataNode.putString("ScriptReturnCode",m_scriptReturnCode);
			dataNode.putString("ResultMessage",m_resultMessage);
			dataNode.putString("FailMessage",m_failMessage);
			dataNode.putBool("CheckPoint",m_isCheckPoint);
			dataNode.putString("Comment",m_comment);
		
		

		return dataNode;
	}
	public String[] getVisisbleFields()
	{
		return s_visibleFields;
	}
	/**
	 * Each name in this list matches a DataNode key used above.
	 */
	public static String[] s_visibleFields = {"UseDescription","CheckPoint","Comment"};

}
