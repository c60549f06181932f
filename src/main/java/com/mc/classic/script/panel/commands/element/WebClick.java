/*
 * Holds the editable settings of the WebClick script command and moves them to and from a DataNode
 * tree. The settings are a selected page, element lookup options (type, XPath, attribute, index
 * and contained text), a timeout with failure handling, stored DOM and extracted data, and result
 * reporting. The constructors either load the fields through the inherited fromScriptElement step
 * or, for a new command, write the declared defaults out with toScriptElement. fromDataNode and
 * both toDataNode forms use one fixed key per field, so a saved node reloads into the same values.
 * Unlike WaitWeb there is no child node, and only the fail and result messages take part in
 * variable search and rename.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class WebClick extends ElementVisual {

	/**
	 * Only these two names are exposed through getVisisbleFields, and both equal keys written by
	 * toDataNode.
	 */
	public static String[] s_visibleFields = { 
		"CheckPoint"
		,"Comment"
	};
	
	/**
	 * Field names do not always match their accessors and keys: m_elementBy is saved as
	 * "SelectElementBy", m_isTagSelected as "IsAttributeSelected", m_pageDomXML as "Dom" and
	 * m_captureFullWebPage as "CaptureProof", so trace a value by its key.
	 */
	String m_selectedPage = "";
	String m_elementBy = "";
	/**
	 * The boolean options and the strings are stored independently; no method here ties a flag to
	 * any value or clears a value when a flag is false.
	 */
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
	String m_containsValue= "";
	boolean m_isCheckPoint = true;
	String m_comment = "";
	/**
	 * The timeout is an int here, read with getInt and written with putInt, while WaitWeb keeps
	 * its timeout as a double; the other defaults match WaitWeb: 30, fail on timeout, "Failure" as
	 * a global return code.
	 */
	int m_timeout = 30;
	boolean m_failOnTimeout = true;
	String m_failMessage = "";
	String m_pageDomXML = "";
	/**
	 * This is the only field that defaults to null rather than an empty string, so callers of
	 * getDomID on a command never loaded from a node must allow null.
	 */
	String m_domID = null;
	String m_extractedData = "";
	boolean m_captureFullWebPage = false;
	String m_scriptReturnCode = "Failure";
	boolean m_isReturnCodeGlobal = true;
	String m_resultMessage = "";
	String m_errorType = "";
	String m_mainCategory = "";
	int m_errorCodeValue = 0;
	String m_subCategory = "";
	
	
	@Override
	public boolean supportsChildren() {
		return false;
	}

	@Override
	public boolean supportsReturn() {
		return false;
	}

	
	/**
	 * parseXMLData chooses whether fromScriptElement loads the fields right after the base
	 * constructor; initDisplayInfo runs only when m_scriptDisplay is set at that point.
	 */
	public WebClick(MetaScriptModel metaScriptModel, ScriptComponent component, boolean parseXMLData){
		super(metaScriptModel, component);
		if( parseXMLData ){
			fromScriptElement();
		}
		if( m_scriptDisplay != null ){
			initDisplayInfo( true );
		}
	}
	
	/**
	 * Runs the same steps as the component constructor, starting from an existing ScriptElement.
	 */
	public WebClick(MetaScriptModel metaScriptModel, ScriptElement element, boolean parseXMLData){
		super(metaScriptModel, element );
		if( parseXMLData ){
			fromScriptElement();
		}
		if( m_scriptDisplay != null ){
			initDisplayInfo( true );
		}
	}
	
	/**
	 * For a new command the base receives the name "WebClick", and toScriptElement runs while
	 * every field still holds its declared default.
	 */
	public WebClick(MetaScriptModel metaScriptModel){
		super(metaScriptModel,"WebClick");
		toScriptElement();
	}
	
	
	public String getSelectedPage(){
		return m_selectedPage;
	}
	
	public void setSelectedPage(String newValue){
		m_selectedPage = newValue;
	}
	
	public String getSelectElementBy(){
		return m_elementBy;
	}
	
	public void setSelectElementBy(String newValue){
		m_elementBy = newValue;
	}
	
	public boolean getIsTypeCustom(){
		return m_isTypeCustom;
	}
	
	public void setIsTypeCustom(boolean newValue){
		m_isTypeCustom = newValue;
	}
	
	public String getTypeValue(){
		return m_typeValue;
	}
	
	public void setTypeValue(String newValue){
		m_typeValue = newValue;
	}
	
	public String getXPathReceived(){
		return m_xpathReceived;
	}
	
	public void setXPathReceived(String newValue){
		m_xpathReceived = newValue;
	}
	
	public boolean getIsAttributeSelected(){
		return m_isTagSelected;
	}
	
	public void setIsAttributeSelected(boolean newValue){
		m_isTagSelected = newValue;
	}
	
	public String getSelectedAttribute(){
		return m_selectedAttr;
	}
	
	public void setSelectedAttribute(String newValue){
		m_selectedAttr = newValue;
	}
	
	public boolean getIsAttributeValueCustom(){
		return m_isAttribValueCustom;
	}
	
	public void setIsAttributeValueCustom(boolean newValue){
		m_isAttribValueCustom = newValue;
	}
	
	public String getAttributeValue(){
		return m_AttrValue;
	}
	
	public void setAttributeValue(String newValue){
		m_AttrValue = newValue;
	}
	
	public boolean getIsIndexSelected(){
		return m_isIndexSelected;
	}
	
	public void setIsIndexSelected(boolean newValue){
		m_isIndexSelected = newValue;
	}
	
	public String getIndexValue(){
		return m_indexValue;
	}
	
	public void setIndexValue(String newValue){
		m_indexValue = newValue;
	}
	
	public boolean getIsContainsSelected(){
		return m_isContainsSelected;
	}
	
	public void setIsContainsSelected(boolean newValue){
		m_isContainsSelected = newValue;
	}
	
	public String getContainsValue(){
		return m_containsValue;
	}
	
	public void setContainsValue(String newValue){
		m_containsValue = newValue;
	}
	
	public boolean getCheckPoint(){
		return m_isCheckPoint;
	}
	
	public void setCheckPoint(boolean newValue){
		m_isCheckPoint = newValue;
	}
	
	public String getComment(){
		return m_comment;
	}
	
	public void setComment(String newValue){
		m_comment = newValue;
	}
	
	public int getTimeout(){
		return m_timeout;
	}
	
	public void setTimeout(int newValue){
		m_timeout = newValue;
	}
	
	public boolean getFailOnTimeout(){
		return m_failOnTimeout;
	}
	
	public void setFailOnTimeout(boolean newValue){
		m_failOnTimeout = newValue;
	}
	
	public String getFailMessage(){
		return m_failMessage;
	}
	
	public void setFailMessage(String newValue){
		m_failMessage = newValue;
	}
	
	public String getDom(){
		return m_pageDomXML;
	}
	
	public void setDom(String newValue){
		m_pageDomXML = newValue;
	}
	
	public String getDomID(){
		return m_domID;
	}
	
	public void setDomID(String newValue){
		m_domID = newValue;
	}
	
	public String getExtractedData(){
		return m_extractedData;
	}
	
	public void setExtractedData(String newValue){
		m_extractedData = newValue;
	}
	
	public boolean getCaptureProof(){
		return m_captureFullWebPage;
	}
	
	public void setCaptureProof(boolean newValue){
		m_captureFullWebPage = newValue;
	}
	
	public String getScriptReturnCode(){
		return m_scriptReturnCode;
	}
	
	public void setScriptReturnCode(String newValue){
		m_scriptReturnCode = newValue;
	}
	
	public boolean getIsReturnCodeGlobal(){
		return m_isReturnCodeGlobal;
	}
	
	public void setIsReturnCodeGlobal(boolean newValue){
		m_isReturnCodeGlobal = newValue;
	}

	public String getResultMessage(){
		return m_resultMessage;
	}
	
	public void setResultMessage(String newValue){
		m_resultMessage = newValue;
	}
	
	public String getErrorType(){
		return m_errorType;
	}
	
	public void setErrorType(String newValue){
		m_errorType = newValue;
	}
	
	public String getMainCategory(){
		return m_mainCategory;
	}
	
	public void setMainCategory(String newValue){
		m_mainCategory = newValue;
	}
	
	public int getErrorCodeValue(){
		return m_errorCodeValue;
	}
	
	public void setErrorCodeValue(int newValue){
		m_errorCodeValue = newValue;
	}
	
	public String getSubCategory(){
		return m_subCategory;
	}
	
	public void setSubCategory(String newValue){
		m_subCategory = newValue;
	}

	/**
	 * Only the fail message and then the result message are searched; locator strings such as
	 * TypeValue, XPathReceived or ContainsValue are not, so a variable used only there gives
	 * false.
	 */
	public boolean containsVariable(String variable){
		VariableUtil varUtil = new VariableUtil( m_failMessage );
		if( varUtil.contains( variable ) ) return true; 
		
		varUtil = new VariableUtil( m_resultMessage );
		if( varUtil.contains( variable ) ) return true; 
		
		return false;
	}
	
	/**
	 * Mirrors containsVariable: the two messages are replaced by the text rename returns, and
	 * every other string is left as it is.
	 */
	public void renameVariable(String variable, String replace){
		VariableUtil varUtil = new VariableUtil( m_failMessage );
		m_failMessage = varUtil.rename( variable, replace );
		varUtil = new VariableUtil( m_resultMessage );
		m_resultMessage = varUtil.rename( variable, replace );
	}
	
	@Override
	public IBranchLink[] getElementBranches() {
		return new IBranchLink[0];
	}

	
	/**
	 * Overwrites every field from its key, in the same order toDataNode writes them, so no
	 * declared default survives a load; no child nodes are read.
	 */
	public void fromDataNode(DataNode dataNode){

		m_selectedPage = dataNode.getString("SelectedPage");
		m_elementBy = dataNode.getString("SelectElementBy");
		m_isTypeCustom =  dataNode.getBool("IsTypeCustom");
		m_typeValue = dataNode.getString("TypeValue");
		m_xpathReceived = dataNode.getString("XPathReceived");
		m_isTagSelected = dataNode.getBool("IsAttributeSelected");
		m_selectedAttr = dataNode.getString("SelectedAttribute");
		m_isAttribValueCustom = dataNode.getBool("IsAttributeValueCustom");
		m_AttrValue = dataNode.getString("AttributeValue");
		m_isIndexSelected = dataNode.getBool("IsIndexSelected");
		m_indexValue = dataNode.getString("IndexValue");
		m_isContainsSelected = dataNode.getBool("IsContainsSelected");
		m_containsValue =dataNode.getString("ContainsValue");
		m_isCheckPoint = dataNode.getBool("CheckPoint");
		m_comment = dataNode.getString("Comment");
		// Read with getInt to match the putInt in toDataNode.
		m_timeout = dataNode.getInt("Timeout");
		m_failOnTimeout = dataNode.getBool("FailOnTimeout");
		m_failMessage = dataNode.getString("FailMessage");
		m_pageDomXML = dataNode.getString("Dom");
		// Replaces the null default with whatever the node holds for "DomID".
		m_domID = dataNode.getString("DomID");
		m_extractedData = dataNode.getString("ExtractedData");
		m_captureFullWebPage = dataNode.getBool("CaptureProof");
		m_scriptReturnCode = dataNode.getString("ScriptReturnCode");
		m_isReturnCodeGlobal = dataNode.getBool("IsReturnCodeGlobal");
		m_resultMessage = dataNode.getString("ResultMessage");
		m_errorType = dataNode.getString("ErrorType");
		m_mainCategory = dataNode.getString("MainCategory");
		m_errorCodeValue = dataNode.getInt("ErrorCodeValue");
		m_subCategory = dataNode.getString("SubCategory");
		
	}
	
	/**
	 * Loads this command's fields first, then passes the same node to m_scriptElement.
	 */
	public void fromDataNode(DataNode dataNode, boolean recurse){
		
		fromDataNode( dataNode );
		m_scriptElement.fromDataNode( dataNode );
	}
	/**
	 * Builds a new node created with "command" and named "WebClick", then fills it through the
	 * one-argument overload.
	 */
	public DataNode toDataNode()
	{
		 DataNode dataNode = new DataNode( "command" );
		 dataNode.setName("WebClick");
		 return toDataNode( dataNode );
	}

	public DataNode toDataNode(DataNode dataNode )
	{
		// Base script element data is written first, and only when the script element has no
		// script element of its own; this command's keys then go onto the same node.
		if( getScriptElement() != null && getScriptElement().getScriptElement() == null )
			getScriptElement().toDataNode( dataNode );
				
		// These keys must stay identical to those read in fromDataNode; renaming "Dom" here alone,
		// for example, would make a reload look up a key the node no longer has.
		dataNode.putString("SelectedPage", m_selectedPage);
		dataNode.putString("SelectElementBy", m_elementBy);
		dataNode.putBool("IsTypeCustom", m_isTypeCustom);
		dataNode.putString("TypeValue",m_typeValue);
		dataNode.putString("XPathReceived", m_xpathReceived);
		dataNode.putBool("IsAttributeSelected", m_isTagSelected);
		dataNode.putString("SelectedAttribute", m_selectedAttr);
		dataNode.putBool("IsAttributeValueCustom", m_isAttribValueCustom);
		dataNode.putString("AttributeValue", m_AttrValue);
		dataNode.putBool("IsIndexSelected", m_isIndexSelected);
		dataNode.putString("IndexValue",m_indexValue);
		dataNode.putBool("IsContainsSelected", m_isContainsSelected);
		dataNode.putString("ContainsValue", m_containsValue);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		dataNode.putInt("Timeout", m_timeout);
		dataNode.putBool("FailOnTimeout", m_failOnTimeout);
		dataNode.putString("FailMessage", m_failMessage);
		dataNode.putString("Dom", m_pageDomXML);
		dataNode.putString("DomID", m_domID);
		dataNode.putString("ExtractedData", m_extractedData);
		dataNode.putBool("CaptureProof", m_captureFullWebPage);
		dataNode.putString("ScriptReturnCode", m_scriptReturnCode);
		dataNode.putBool("IsReturnCodeGlobal", m_isReturnCodeGlobal);
		dataNode.putString("ResultMessage", m_resultMessage);
		dataNode.putString("ErrorType", m_errorType);
		dataNode.putString("MainCategory", m_mainCategory);
		dataNode.putInt("ErrorCodeValue", m_errorCodeValue);
		dataNode.putString("SubCategory", m_subCategory);
		
		// No child nodes are added, since this command keeps no helper.
		return dataNode;
	}
	/**
	 * Does the same setup as toDataNode(), then passes the node to the two-argument form together
	 * with recursive.
	 */
	public DataNode toDataNode(boolean recursive)
	{
		 DataNode dataNode = new DataNode( "command" );
		 dataNode.setName("WebClick");
		 return toDataNode( dataNode, recursive );
	}

	/**
	 * Writes the same keys, in the same order, as the one-argument overload.
	 */
	public DataNode toDataNode(DataNode dataNode, boolean recursive)
	{
		if( getScriptElement() != null && getScriptElement().getScriptElement() == null )
			getScriptElement().toDataNode( dataNode );
		
		dataNode.putString("SelectedPage", m_selectedPage);
		dataNode.putString("SelectElementBy", m_elementBy);
		dataNode.putBool("IsTypeCustom", m_isTypeCustom);
		dataNode.putString("TypeValue",m_typeValue);
		dataNode.putString("XPathReceived", m_xpathReceived);
		dataNode.putBool("IsAttributeSelected", m_isTagSelected);
		dataNode.putString("SelectedAttribute", m_selectedAttr);
		dataNode.putBool("IsAttributeValueCustom", m_isAttribValueCustom);
		dataNode.putString("AttributeValue", m_AttrValue);
		dataNode.putBool("IsIndexSelected", m_isIndexSelected);
		dataNode.putString("IndexValue",m_indexValue);
		dataNode.putBool("IsContainsSelected", m_isContainsSelected);
		dataNode.putString("ContainsValue", m_containsValue);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		dataNode.putInt("Timeout", m_timeout);
		dataNode.putBool("FailOnTimeout", m_failOnTimeout);
		dataNode.putString("FailMessage", m_failMessage);
		dataNode.putString("Dom", m_pageDomXML);
		dataNode.putString("DomID", m_domID);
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
	 * Returns the static array itself, not a copy, shared by every WebClick instance.
	 */
	@Override
	public String[] getVisisbleFields() {
		return s_visibleFields;
	}
	
	
	
}
