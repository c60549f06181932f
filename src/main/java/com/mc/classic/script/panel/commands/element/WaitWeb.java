/*
 * Holds the editable settings of the WaitWeb script command, which are a timeout, failure
 * handling, result reporting and an optional HelperWaitWeb child, and moves them to and from a
 * DataNode tree. The constructors either load the fields through the inherited fromScriptElement
 * step or, for a new command, push the declared defaults out with toScriptElement. fromDataNode
 * and the toDataNode overloads use the same key strings, so a saved node reloads into the same
 * field values. The helper travels as a child node, which fromDataNode looks up with the pair
 * "helper" and "HelperWaitWeb". Variable search and rename cover the fail and result messages and
 * are passed on to the helper when one exists.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class WaitWeb extends ElementVisual {
	/**
	 * Each entry equals a key that toDataNode writes, for example "CheckPoint" for m_isCheckPoint.
	 */
	public static String[] s_visibleFields = { 
			"ResultMessage"
			,"CheckPoint"
			,"Comment"
		};
		
		
		/**
		 * Defaults that hold until a node is loaded are a timeout of 30 kept as a double, failing
		 * on timeout with return code "Failure" applied globally, and being counted as a
		 * checkpoint.
		 */
		double m_timeout = 30;
			boolean m_failOnTimeout = true;
			String m_failMessage = "";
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
	 * Optional child settings; null means the command has none, and toDataNode then adds no helper
	 * child.
	 */
	HelperWaitWeb m_helperWaitWeb = null;
	
	@Override
	public boolean supportsChildren() {
		return false;
	}

	@Override
	public boolean supportsReturn() {
		return false;
	}


	public double getTimeout(){
		return m_timeout;
	}
	
	public void setTimeout(double newValue){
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
	

	public HelperWaitWeb getHelperWaitWeb(){
		return m_helperWaitWeb;
	}
	
	/**
	 * Creates the helper on the first call and keeps it, so later calls and toDataNode see the
	 * same instance; getHelperWaitWeb is the accessor that can still return null.
	 */
	public HelperWaitWeb getAlwaysHelperWaitWeb(){
		if( m_helperWaitWeb == null)
			m_helperWaitWeb = new HelperWaitWeb();
		return m_helperWaitWeb;
	}
	
	public void setHelperWaitWeb(HelperWaitWeb helper){
		m_helperWaitWeb = helper;
	}

	/**
	 * parseXMLData chooses whether fromScriptElement loads the fields right after the base
	 * constructor; initDisplayInfo runs only when m_scriptDisplay is set at that point.
	 */
	public WaitWeb(MetaScriptModel metaScriptModel, ScriptComponent component, boolean parseXMLData){
		super(metaScriptModel, component);
		if( parseXMLData ){
			fromScriptElement();
		}
		if( m_scriptDisplay != null ){
			initDisplayInfo( true );
		}
	}
	
	/**
	 * Runs the same steps as the component constructor, starting from an existing ScriptElement
	 * instead.
	 */
	public WaitWeb(MetaScriptModel metaScriptModel, ScriptElement element, boolean parseXMLData){
		super(metaScriptModel, element );
		if( parseXMLData ){
			fromScriptElement();
		}
		if( m_scriptDisplay != null ){
			initDisplayInfo( true );
		}
	}
	
	/**
	 * For a new command the base receives the name "WaitWeb", and toScriptElement then runs while
	 * every field still holds its declared default.
	 */
	public WaitWeb(MetaScriptModel metaScriptModel){
		super(metaScriptModel,"WaitWeb");
		toScriptElement();
	}

	/**
	 * Returns true at the first match, checking the fail message, then the result message, then
	 * the helper if present; Comment and the category strings are not searched.
	 */
	public boolean containsVariable(String variable){
		VariableUtil varUtil = new VariableUtil( m_failMessage );
		if( varUtil.contains( variable ) ) return true; 
		varUtil = new VariableUtil( m_resultMessage );
		if( varUtil.contains( variable ) ) return true;
		if( m_helperWaitWeb != null && m_helperWaitWeb.containsVariable( variable ) ) return true;
		return false;
	}
	
	/**
	 * Rewrites the same places that containsVariable searches; each VariableUtil wraps one string,
	 * and the text returned by rename replaces that field.
	 */
	public void renameVariable(String variable, String replace){
		VariableUtil varUtil = new VariableUtil( m_failMessage );
		m_failMessage = varUtil.rename( variable, replace );
		varUtil = new VariableUtil( m_resultMessage );
		m_resultMessage = varUtil.rename( variable, replace );
		if( m_helperWaitWeb != null ) m_helperWaitWeb.renameVariable( variable, replace );
	}
	
	@Override
	public IBranchLink[] getElementBranches() {
		return new IBranchLink[0];
	}
	
	
	/**
	 * Replaces every field with what the node gives for its key, so none of the declared defaults
	 * survives a load.
	 */
	public void fromDataNode(DataNode dataNode){
		m_timeout = dataNode.getDouble("Timeout"); 
		m_failOnTimeout = dataNode.getBool("FailOnTimeout"); 
		m_failMessage = dataNode.getString("FailMessage");
		m_scriptReturnCode = dataNode.getString("ScriptReturnCode");
		m_isReturnCodeGlobal = dataNode.getBool("IsReturnCodeGlobal"); 
		m_resultMessage = dataNode.getString("ResultMessage");
		m_errorType = dataNode.getString("ErrorType");
		m_mainCategory = dataNode.getString("MainCategory");
		m_errorCodeValue = dataNode.getInt("ErrorCodeValue"); 
		m_subCategory = dataNode.getString("SubCategory");
		m_isCheckPoint = dataNode.getBool("CheckPoint"); 
		m_comment = dataNode.getString("Comment");
		// An existing helper is reused and reloaded rather than replaced; when the node has no
		// such child the field is set to null, so loading drops any helper that was set before.
		DataNode helpHelperWaitWeb = dataNode.findChild("helper","HelperWaitWeb");
		if( helpHelperWaitWeb != null ){
			getAlwaysHelperWaitWeb();
			m_helperWaitWeb.fromDataNode(helpHelperWaitWeb);
		}
		else
			m_helperWaitWeb = null;
	}

	/**
	 * Loads this command's fields first, then passes the same node to m_scriptElement.
	 */
	public void fromDataNode(DataNode dataNode, boolean recurse){
		fromDataNode( dataNode );
		m_scriptElement.fromDataNode( dataNode );
	}
	
	/**
	 * Builds a new node created with "command" and named "WaitWeb", then fills it through the
	 * one-argument overload.
	 */
	public DataNode toDataNode()
	{
		 DataNode dataNode = new DataNode( "command" );
		 dataNode.setName("WaitWeb");
		 return toDataNode( dataNode );
	}

	public DataNode toDataNode(DataNode dataNode )
	{
		// Base script element data goes in first, and only when the script element has no script
		// element of its own; the command keys are then put on the same node.
		if( getScriptElement() != null && getScriptElement().getScriptElement() == null )
			getScriptElement().toDataNode( dataNode );
		
		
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
		
		
		// The helper is serialized with its no-argument toDataNode and attached as a child, where
		// fromDataNode looks for it again.
		if( m_helperWaitWeb != null ) dataNode.addChild( m_helperWaitWeb.toDataNode() );

		return dataNode;
	}
	
	/**
	 * Does the same as toDataNode() but carries the recursive flag through to the helper.
	 */
	public DataNode toDataNode(boolean recursive)
	{
		 DataNode dataNode = new DataNode( "command" );
		 dataNode.setName("WaitWeb");
		 return toDataNode( dataNode, recursive );
	}

	/**
	 * Writes the same keys in the same order as the one-argument overload; only the helper call
	 * differs, because it receives recursive.
	 */
	public DataNode toDataNode(DataNode dataNode, boolean recursive)
	{
		if( getScriptElement() != null && getScriptElement().getScriptElement() == null )
			getScriptElement().toDataNode( dataNode );
		
		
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
		
		
		if( m_helperWaitWeb != null ) dataNode.addChild( m_helperWaitWeb.toDataNode( recursive ) );

		return dataNode;
	}

	/**
	 * Returns the static array itself, not a copy, so every instance hands out the same array.
	 */
	@Override
	public String[] getVisisbleFields() {
		return s_visibleFields;
	}
}
