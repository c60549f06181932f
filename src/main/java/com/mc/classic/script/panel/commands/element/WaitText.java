/*
 * Holds the settings of a WaitText script command, with the same twelve stored values as WaitState
 * (timeout, fail-on-timeout, messages, return code, error classification, checkpoint, comment)
 * plus an optional HelperWaitText. Constructors optionally load fields from the wrapped element,
 * or for a new command push the defaults out through toScriptElement. fromDataNode and the two
 * toDataNode overloads share one list of keys, and the helper is carried as a child node. Variable
 * lookup and rename cover the fail and result messages and then the helper.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class WaitText extends ElementVisual {

	/**
	 * Eight key names handed out by getVisisbleFields; unlike WaitState this list includes
	 * FailOnTimeout and FailMessage, while ScriptReturnCode, IsReturnCodeGlobal, ErrorCodeValue
	 * and SubCategory remain unlisted.
	 */
	public static String[] s_visibleFields = {"Timeout","FailOnTimeout","FailMessage","CheckPoint","Comment","ResultMessage","ErrorType","MainCategory"};

	/**
	 * Starting values only; fromDataNode overwrites every one of them, e.g. a node holding
	 * CheckPoint false replaces the true default.
	 */
	double m_timeout = 30.0;
	boolean m_failOnTimeout = true;
	String m_failMessage = "";
	boolean m_isCheckPoint = true;
	String m_comment = "";
	String m_scriptReturnCode = "Failure";
	boolean m_isReturnCodeGlobal = true;
	String m_resultMessage = "";
	String m_errorType = "";
	String m_mainCategory = "";
	int m_errorCodeValue = 0;
	String m_subCategory = "";

	/**
	 * Optional helper; null means no helper child on output and nothing extra to search or rename.
	 */
	HelperWaitText m_helperWaitText = null;

	public WaitText(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData) {
		super(metaScriptModel, scriptComponent);

		// The fields stay at their defaults unless this load is requested.
		if(parseXMLData) {
			// load variables
			fromScriptElement();
		}

    	// Display setup happens only when the base class has a display, after any load.
    	if (m_scriptDisplay != null) {
         	initDisplayInfo(true);
        }
	}

	public WaitText(MetaScriptModel metaScriptModel,ScriptElement scriptElement, boolean parseXMLData) {
		super(metaScriptModel, scriptElement);

		if(parseXMLData) {
			// load variables
			fromScriptElement();
		}

    	if (m_scriptDisplay != null) {
         	initDisplayInfo(true);
        }
	}

	public WaitText(MetaScriptModel metaScriptModel)
	{
		// The type name "WaitText" matches the name toDataNode gives a fresh node.
		super(metaScriptModel, "WaitText" );
		// Output the xml into the script element
		toScriptElement();
	}

   /**
    * This command takes no child elements.
    */
   public boolean supportsChildren() {
      return false;
   }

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

	public boolean getCheckPoint()
	{
		return m_isCheckPoint;
	}

	public void setCheckPoint(boolean newValue)
	{
		m_isCheckPoint = newValue;
	}

	public String getComment()
	{
		return m_comment;
	}

	public void setComment(String newValue)
	{
		m_comment = newValue;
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

	public String getResultMessage()
	{
		return m_resultMessage;
	}

	public void setResultMessage(String newValue)
	{
		m_resultMessage = newValue;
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

	public HelperWaitText getHelperWaitText()
	{
		return m_helperWaitText;
	}

	/**
	 * Lazily builds an empty helper and keeps returning that instance; fromDataNode relies on this
	 * to get a non-null helper before filling it.
	 */
	public HelperWaitText getAlwaysHelperWaitText()
	{
		if (m_helperWaitText == null ) {
			m_helperWaitText = new HelperWaitText();
		}
		return m_helperWaitText;
	}

	public void setHelperWaitText( HelperWaitText helper)
	{
		m_helperWaitText = helper;
	}

	/**
	 * Short-circuits in order fail message, result message, helper; e.g. a variable in
	 * m_failMessage returns true before the result message is even parsed. Only these three places
	 * are searched.
	 */
	public boolean containsVariable(String variable)
	{
		VariableUtil varUtil = new VariableUtil(m_failMessage);
		if( varUtil.contains(variable) )
			return true;

		varUtil = new VariableUtil(m_resultMessage);
		if( varUtil.contains(variable) )
			return true;

		if( m_helperWaitText != null )
		{
			if( m_helperWaitText.containsVariable( variable ) )
				return true;
		}

		return false;
	}

	/**
	 * Rewrites both message strings and then the helper, the same places containsVariable looks,
	 * so a renamed variable is found under its new name.
	 */
	public void renameVariable(String variable,String replace)
	{
		VariableUtil varUtil = new VariableUtil(m_failMessage);
		m_failMessage = varUtil.rename(variable,replace);

		varUtil = new VariableUtil(m_resultMessage);
		m_resultMessage = varUtil.rename(variable,replace);

		if( m_helperWaitText != null )
		{
			m_helperWaitText.renameVariable(variable,replace);
		}
	}

   /**
    * Get branches
    *
    * @return an array of IBranchLink objects
    */
   public IBranchLink[] getElementBranches() {
      // Each call returns a new empty array, meaning no outgoing branches.
      IBranchLink[] elementBranches = new IBranchLink[0];
      return elementBranches;
   }

   public void fromDataNode(DataNode dataNode) {
	// Reads the same twelve keys the toDataNode overloads write, in the same order; a new field
	// needs an entry in all three methods.
	m_timeout = dataNode.getDouble("Timeout");
	m_failOnTimeout = dataNode.getBool("FailOnTimeout");
	m_failMessage = dataNode.getString("FailMessage");
	m_isCheckPoint = dataNode.getBool("CheckPoint");
	m_comment = dataNode.getString("Comment");
	m_scriptReturnCode = dataNode.getString("ScriptReturnCode");
	m_isReturnCodeGlobal = dataNode.getBool("IsReturnCodeGlobal");
	m_resultMessage = dataNode.getString("ResultMessage");
	m_errorType = dataNode.getString("ErrorType");
	m_mainCategory = dataNode.getString("MainCategory");
	m_errorCodeValue = dataNode.getInt("ErrorCodeValue");
	m_subCategory = dataNode.getString("SubCategory");

      // The helper child is located with findChild using "helper" and "HelperWaitText".
      DataNode helpHelperWaitText = dataNode.findChild("helper","HelperWaitText");

      // A present child fills the existing helper in place when there is one; a missing child sets
      // the helper to null, dropping any helper from before.
      if( helpHelperWaitText != null )
      {
      	getAlwaysHelperWaitText();
         m_helperWaitText.fromDataNode(helpHelperWaitText);
      }
      else
	      m_helperWaitText = null;

   }

	public void fromDataNode(DataNode dataNode, boolean recurse) {
      // Fields are loaded before the same node goes to the script element.
      fromDataNode(dataNode);
      m_scriptElement.fromDataNode(dataNode);
	}

	public DataNode toDataNode()
	{
		// New node of kind "command" named "WaitText", filled by the next overload.
		DataNode dataNode = new DataNode("command");
		dataNode.setName("WaitText");

		return toDataNode(dataNode);
	}

	public DataNode toDataNode(DataNode dataNode) {
      // The script element writes its data into the node first, but only when it has no nested
      // script element; then the command keys, then the helper as a child.
      if ( (getScriptElement() != null) && (getScriptElement().getScriptElement() == null) )
      {
         // get elements from scriptee
         getScriptElement().toDataNode(dataNode);
      }
      dataNode.putDouble("Timeout", m_timeout );
      dataNode.putBool("FailOnTimeout", m_failOnTimeout );
      dataNode.putString("FailMessage", m_failMessage );
      dataNode.putBool("CheckPoint", m_isCheckPoint );
      dataNode.putString("Comment", m_comment );
      dataNode.putString("ScriptReturnCode", m_scriptReturnCode );
      dataNode.putBool("IsReturnCodeGlobal", m_isReturnCodeGlobal );
      dataNode.putString("ResultMessage", m_resultMessage );
      dataNode.putString("ErrorType", m_errorType );
      dataNode.putString("MainCategory", m_mainCategory );
      dataNode.putInt("ErrorCodeValue", m_errorCodeValue );
      dataNode.putString("SubCategory", m_subCategory );
		if( m_helperWaitText != null )
		{
			dataNode.addChild(m_helperWaitText.toDataNode());
		}
		return dataNode;
   }

	/**
	 * Same fresh node as toDataNode(), with the recursive flag carried through.
	 */
	public DataNode toDataNode(boolean recursive)
	{
 		DataNode dataNode = new DataNode("command");
		dataNode.setName("WaitText");

		return toDataNode(dataNode,recursive);
	}

	public DataNode toDataNode(DataNode dataNode, boolean recursive)
	{
		// Duplicates the key list of toDataNode(DataNode), forwarding recursive only to the
		// helper; keep both lists identical.
		if ( (getScriptElement() != null) && (getScriptElement().getScriptElement() == null) )
		{
			// get elements from scriptee
			getScriptElement().toDataNode(dataNode);
		}
      dataNode.putDouble("Timeout", m_timeout );
      dataNode.putBool("FailOnTimeout", m_failOnTimeout );
      dataNode.putString("FailMessage", m_failMessage );
      dataNode.putBool("CheckPoint", m_isCheckPoint );
      dataNode.putString("Comment", m_comment );
      dataNode.putString("ScriptReturnCode", m_scriptReturnCode );
      dataNode.putBool("IsReturnCodeGlobal", m_isReturnCodeGlobal );
      dataNode.putString("ResultMessage", m_resultMessage );
      dataNode.putString("ErrorType", m_errorType );
      dataNode.putString("MainCategory", m_mainCategory );
      dataNode.putInt("ErrorCodeValue", m_errorCodeValue );
      dataNode.putString("SubCategory", m_subCategory );
		if( m_helperWaitText != null )
		{
			dataNode.addChild(m_helperWaitText.toDataNode(recursive));
		}
		return dataNode;
   }

	/**
	 * Hands out the shared static array, not a per-instance copy.
	 */
	public String[] getVisisbleFields()
	{
		return s_visibleFields;
	}

}
