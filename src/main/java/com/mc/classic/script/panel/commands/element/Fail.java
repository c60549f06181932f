/*
 * Holds the settings of a command that reports a script outcome: success flag, return code and its
 * scope, result message, error categories and code, checkpoint flag and comment. These live in
 * plain fields that move into and out of a DataNode under fixed keys. Constructors either load
 * from an existing component or element, or start from the field defaults. Variable lookups and
 * renames cover only the result message. It has no children or branches, but reports support for a
 * return.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public  class Fail extends ElementVisual {

	/**
	 * When parseXMLData is true, fromScriptElement runs after super returns, so the field
	 * initializers have already run and cannot reset what it loads. Display info is set up only
	 * when m_scriptDisplay is non-null.
	 */
	public Fail(MetaScriptModel scriptModel, ScriptComponent component, boolean parseXMLData)
	{
		super(scriptModel, component);
		if ( parseXMLData ) {
			fromScriptElement();
		}
		if ( m_scriptDisplay != null ) {
		    initDisplayInfo(true);
		}
	}

	public Fail(MetaScriptModel scriptModel, ScriptElement element, boolean parseXMLData)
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
	 * Starts from the defaults, which are already in place when toScriptElement is called. The
	 * type string matches the node name written by toDataNode.
	 */
	public Fail(MetaScriptModel scriptModel)
	{
		super(scriptModel, "Fail");
		toScriptElement();
	}

	public boolean supportsChildren() {
		return false;
	}

	/**
	 * The only command of the three here that reports true for return support.
	 */
	public boolean supportsReturn() {
		return true;
	}

	public boolean getIsSuccess()
	{
		return m_isSuccess;
	}
	public void setIsSuccess(boolean newValue)
	{
		m_isSuccess = newValue;
	}
	/**
	 * The defaults together mean a failure outcome: not success, return code "Failure", and the
	 * return code marked global. They hold until they are loaded or set.
	 */
	boolean m_isSuccess = false;
	public String getScriptReturnCode()
	{
		return m_scriptReturnCode;
	}
	public void setScriptReturnCode(String newValue)
	{
		m_scriptReturnCode = newValue;
	}
	String m_scriptReturnCode = "Failure";
	public boolean getIsReturnCodeGlobal()
	{
		return m_isReturnCodeGlobal;
	}
	public void setIsReturnCodeGlobal(boolean newValue)
	{
		m_isReturnCodeGlobal = newValue;
	}
	boolean m_isReturnCodeGlobal = true;
	public String getResultMessage()
	{
		return m_resultMessage;
	}
	public void setResultMessage(String newValue)
	{
		m_resultMessage = newValue;
	}
	String m_resultMessage = "";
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
	 * Only the result message is checked; the category and comment fields are never scanned for
	 * variables.
	 */
	public boolean containsVariable(String variable) {
		{
			VariableUtil varUtil = new VariableUtil(m_resultMessage);
			if ( varUtil.contains(variable) ) {
				return true;
			}
		}
		return  false;
	}
	/**
	 * Rewrites only the result message, matching what containsVariable checks.
	 */
	public void renameVariable(String variable, String replace) {
		{
			VariableUtil varUtil = new VariableUtil(m_resultMessage);
			m_resultMessage = varUtil.rename(variable,replace);
		}
	}

	public IBranchLink[] getElementBranches() {
		return new IBranchLink[] {
		};
	}


	/**
	 * Reads the fields under the same keys that the toDataNode overloads write. A key renamed on
	 * one side only stops the value from round-tripping.
	 */
	public void fromDataNode(DataNode dataNode)
	{
			m_isSuccess = dataNode.getBool("IsSuccess");
			m_scriptReturnCode = dataNode.getString("ScriptReturnCode");
			m_isReturnCodeGlobal = dataNode.getBool("IsReturnCodeGlobal");
			m_resultMessage = dataNode.getString("ResultMessage");
			m_mainCategory = dataNode.getString("MainCategory");
			m_errorCodeValue = dataNode.getInt("ErrorCodeValue");
			m_subCategory = dataNode.getString("SubCategory");
			m_errorType = dataNode.getString("ErrorType");
			m_isCheckPoint = dataNode.getBool("CheckPoint");
			m_comment = dataNode.getString("Comment");		
		
	}	

	/**
	 * Loads the fields first, then lets the wrapped script element read the same node.
	 */
	public void fromDataNode(DataNode dataNode, boolean recurse)
	{
		fromDataNode(dataNode);
		m_scriptElement.fromDataNode(dataNode);
	}
	public DataNode toDataNode()
	{
		DataNode dataNode = new DataNode("command");
		dataNode.setName("Fail");
	    return toDataNode(dataNode);
	}
	/**
	 * The wrapped element writes into the node first, and only when it has no nested script
	 * element. The ten command fields follow.
	 */
	public DataNode toDataNode(DataNode dataNode)
	{
		if ( getScriptElement() != null && getScriptElement().getScriptElement() == null ) {
			getScriptElement().toDataNode(dataNode);
		}
		
			dataNode.putBool("IsSuccess",m_isSuccess);
			dataNode.putString("ScriptReturnCode",m_scriptReturnCode);
			dataNode.putBool("IsReturnCodeGlobal",m_isReturnCodeGlobal);
			dataNode.putString("ResultMessage",m_resultMessage);
			dataNode.putString("MainCategory",m_mainCategory);
			dataNode.putInt("ErrorCodeValue",m_errorCodeValue);
			dataNode.putString("SubCategory",m_subCategory);
			dataNode.putString("ErrorType",m_errorType);
			dataNode.putBool("CheckPoint",m_isCheckPoint);
			dataNode.putString("Comment",m_comment);
		
		

		return dataNode;
	}

	public DataNode toDataNode(boolean recursive)
	{
		DataNode dataNode = new DataNode("command");
		dataNode.setName("Fail");
		return toDataNode(dataNode, recursive);
	}
	
	/**
	 * Writes the same keys in the same order as toDataNode(DataNode), so a new field must be added
	 * to both and to fromDataNode.
	 */
	public DataNode toDataNode(DataNode dataNode, boolean recursive)
	{
		if ( getScriptElement() != null && getScriptElement().getScriptElement() == null ) {
			getScriptElement().toDataNode(dataNode);
		}
		
		    dataNode.putBool("IsSuccess",m_isSuccess);
			dataNode.putString("ScriptReturnCode",m_scriptReturnCode);
			dataNode.putBool("IsReturnCodeGlobal",m_isReturnCodeGlobal);
			dataNode.putString("ResultMessage",m_resultMessage);
			dataNode.putString("MainCategory",m_mainCategory);
			dataNode.putInt("ErrorCodeValue",m_errorCodeValue);
			dataNode.putString("SubCategory",m_subCategory);
			dataNode.putString("ErrorType",m_errorType);
			dataNode.putBool("CheckPoint",m_isCheckPoint);
			dataNode.putString("Comment",m_comment);
		
		

		return dataNode;
	}
	public String[] getVisisbleFields()
	{
		return s_visibleFields;
	}
	/**
	 * Names the two fields marked visible; both appear as DataNode keys above.
	 */
	public static String[] s_visibleFields = {"CheckPoint","Comment"};

}
