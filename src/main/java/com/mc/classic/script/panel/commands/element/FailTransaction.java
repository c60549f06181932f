/*
 * Holds the settings of a transaction command: numeric ids, a path, an action number, error notes,
 * a checkpoint flag and a comment. These live in plain fields that move into and out of a DataNode
 * under fixed keys. Constructors either load from an existing component or element, or start from
 * the field defaults. It reports no children, no return and no branch links, and it takes no part
 * in variable lookup or renaming.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public  class FailTransaction extends ElementVisual {

	/**
	 * When parseXMLData is true, fromScriptElement runs after super returns, so the field
	 * initializers have already run. Display info is set up only when m_scriptDisplay is non-null.
	 */
	public FailTransaction(MetaScriptModel scriptModel, ScriptComponent component, boolean parseXMLData)
	{
		super(scriptModel, component);
		if ( parseXMLData ) {
			fromScriptElement();
		}
		if ( m_scriptDisplay != null ) {
		    initDisplayInfo(true);
		}
	}

	public FailTransaction(MetaScriptModel scriptModel, ScriptElement element, boolean parseXMLData)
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
	 * Starts from the defaults, which are already set when toScriptElement is called. The type
	 * string matches the node name used by toDataNode.
	 */
	public FailTransaction(MetaScriptModel scriptModel)
	{
		super(scriptModel, "FailTransaction");
		toScriptElement();
	}

	public boolean supportsChildren() {
		return false;
	}

	public boolean supportsReturn() {
		return false;
	}

	public int getTransactionID()
	{
		return m_transactionID;
	}
	public void setTransactionID(int newValue)
	{
		m_transactionID = newValue;
	}
	int m_transactionID = 0;
	public String getTransactionPath()
	{
		return m_transactionPath;
	}
	public void setTransactionPath(String newValue)
	{
		m_transactionPath = newValue;
	}
	String m_transactionPath = "";
	public int getTransactionGroupID()
	{
		return m_transactionGoupID;
	}
	public void setTransactionGroupID(int newValue)
	{
		m_transactionGoupID = newValue;
	}
	/**
	 * Backs the TransactionGroupID getter and setter and is stored under the "TransactionGroupID"
	 * key.
	 */
	int m_transactionGoupID = 0;
	public int getAction()
	{
		return m_action;
	}
	public void setAction(int newValue)
	{
		m_action = newValue;
	}
	/**
	 * Unlike the other int fields, which start at 0, this starts at 1 until it is loaded or set.
	 */
	int m_action = 1;
	public String getErrorCodeNotes()
	{
		return m_errorCodeNotes;
	}
	public void setErrorCodeNotes(String newValue)
	{
		m_errorCodeNotes = newValue;
	}
	String m_errorCodeNotes = "";
	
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
	 * No field is scanned, so this returns false for every name, and renameVariable below leaves
	 * the element unchanged.
	 */
	public boolean containsVariable(String variable) {
		return  false;
	}
	public void renameVariable(String variable, String replace) {
	}

	public IBranchLink[] getElementBranches() {
		return new IBranchLink[] {
		};
	}


	/**
	 * Reads the seven fields under the same keys the toDataNode overloads write; the two sides
	 * must stay in step.
	 */
	public void fromDataNode(DataNode dataNode)
	{
			m_transactionID = dataNode.getInt("TransactionID");
			m_transactionPath = dataNode.getString("TransactionPath");
			m_transactionGoupID = dataNode.getInt("TransactionGroupID");
			m_action = dataNode.getInt("Action");
			m_errorCodeNotes = dataNode.getString("ErrorCodeNotes");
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
		dataNode.setName("FailTransaction");
	    return toDataNode(dataNode);
	}
	public DataNode toDataNode(DataNode dataNode)
	{
		// The wrapped element writes first, and only when it has no nested script element. The
		// command fields are then added to the same node.
		if ( getScriptElement() != null && getScriptElement().getScriptElement() == null ) {
			getScriptElement().toDataNode(dataNode);
		}
		
			dataNode.putInt("TransactionID",m_transactionID);
			dataNode.putString("TransactionPath",m_transactionPath);
			dataNode.putInt("TransactionGroupID",m_transactionGoupID);
			dataNode.putInt("Action",m_action);
			dataNode.putString("ErrorCodeNotes",m_errorCodeNotes);
			dataNode.putBool("CheckPoint",m_isCheckPoint);
			dataNode.putString("Comment",m_comment);
		
		

		return dataNode;
	}

	public DataNode toDataNode(boolean recursive)
	{
		DataNode dataNode = new DataNode("command");
		dataNode.setName("FailTransaction");
		return toDataNode(dataNode, recursive);
	}
	
	/**
	 * Repeats the key list of toDataNode(DataNode); a new field belongs in both overloads and in
	 * fromDataNode.
	 */
	public DataNode toDataNode(DataNode dataNode, boolean recursive)
	{
		if ( getScriptElement() != null && getScriptElement().getScriptElement() == null ) {
			getScriptElement().toDataNode(dataNode);
		}
		
		    dataNode.putInt("TransactionID",m_transactionID);
			dataNode.putString("TransactionPath",m_transactionPath);
			dataNode.putInt("TransactionGroupID",m_transactionGoupID);
			dataNode.putInt("Action",m_action);
			dataNode.putString("ErrorCodeNotes",m_errorCodeNotes);
			dataNode.putBool("CheckPoint",m_isCheckPoint);
			dataNode.putString("Comment",m_comment);
		
		

		return dataNode;
	}
	public String[] getVisisbleFields()
	{
		return s_visibleFields;
	}
	/**
	 * Names the four fields marked visible, each matching a key written above.
	 */
	public static String[] s_visibleFields = {"TransactionPath","ErrorCodeNotes","CheckPoint","Comment"};

}
