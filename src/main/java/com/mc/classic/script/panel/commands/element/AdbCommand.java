/*
 * Holds the editable settings of one script step: a command string, a result variable, an int
 * timeout, and the failure and error-report fields. It moves those settings between its own fields
 * and a DataNode. fromDataNode and both toDataNode writers use the same fourteen keys that
 * s_visibleFields lists, so each field is read back under the key it was written with. The step is
 * a leaf: supportsChildren and supportsReturn answer false, and getElementBranches is empty.
 * containsVariable and renameVariable work on the same three text fields, so a rename reaches
 * every place a search reports.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class AdbCommand extends ElementVisual
{
    /**
     * Lists the fourteen field keys in the same order toDataNode writes them. The array is static
     * and getVisisbleFields hands it out itself, so any change to its contents is seen by every
     * instance.
     */
    public static String[] s_visibleFields = new String[]{"CommandToExecute","Variable","Timeout","FailOnTimeout","FailMessage","ScriptReturnCode","IsReturnCodeGlobal",
                                                                   "ResultMessage","ErrorType","MainCategory","ErrorCodeValue","SubCategory","CheckPoint","Comment"};

	/**
	 * These initial values hold only until fromDataNode runs, because it assigns every field
	 * below.
	 */
	String m_commandToExecute = "";
	String m_resultVariable = "";
	/**
	 * The timeout is an int here, read with getInt and written with putInt; the default is 30.
	 */
	int    m_timeout = 30;
	boolean m_failOnTimeout = true;
	String m_failMessage = "Failed to execute command";
	String m_scriptReturnCode = "Failure";
	boolean m_isReturnCodeGlobal = true;
	String m_resultMessage = "";
	String m_errorType = "";
	String m_mainCategory = "";
	int	   m_errorCodeValue = 0;
	String m_subCategory = "";
	boolean m_isCheckPoint = true;
	String m_comment = "";
	
    /**
     * Field initializers run after super returns and before this body. So fromScriptElement loads
     * stored values over the defaults and is not overwritten by them afterwards. Display setup
     * runs only when m_scriptDisplay is set.
     */
    public AdbCommand(MetaScriptModel metaScriptModel,ScriptComponent scriptComponent,boolean parseXMLData)
    {
    	super(metaScriptModel,scriptComponent);
    	if( parseXMLData )	fromScriptElement();    	
        if( m_scriptDisplay != null )
            initDisplayInfo(true);
    }
    
    /**
     * Follows the same order as the ScriptComponent constructor: it parses only when parseXMLData
     * is true, then sets up display info only if m_scriptDisplay is non-null.
     */
    public AdbCommand(MetaScriptModel metaScriptModel,ScriptElement scriptElement,boolean parseXMLData)
    {
        super(metaScriptModel,scriptElement);
        if( parseXMLData )	fromScriptElement();
        if( m_scriptDisplay != null )
        	initDisplayInfo(true);
    }

    /**
     * Builds a fresh step under the type name AdbCommand and calls toScriptElement once every
     * field holds its initializer value. This path does no display setup.
     */
    public AdbCommand(MetaScriptModel metaScriptModel)
    {
        super(metaScriptModel,"AdbCommand");
        toScriptElement();
    }

    @Override public boolean supportsChildren()
    {
        return false;
    }

    @Override
    public boolean supportsReturn() 
    {
        return false;
    }
    
    public String getCommandToExecute()
    {
    	return m_commandToExecute;
    }

    public void setCommandToExecute(String newValue)
    {
    	m_commandToExecute = newValue;
    }
    
    public String getVariable()
    {
    	return m_resultVariable;
    }

    public void setVariable(String newValue)
    {
    	m_resultVariable = newValue;
    }

    public int getTimeout()
    {
    	return m_timeout;
    }

    public void setTimeout(int newValue)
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

    @Override public boolean getCheckPoint() 
    {
        return m_isCheckPoint;
    }

    @Override public void setCheckPoint(boolean newValue) 
    {
        m_isCheckPoint = newValue;
    }

    @Override public String getComment() 
    {
        return m_comment;
    }

    @Override public void setComment(String newValue) 
    {
        m_comment = newValue;
    }
    
    /**
     * Checks the result variable, fail message and result message in that order, returning true at
     * the first one that contains the name. The command text and comment are not searched.
     * renameVariable covers exactly these three fields, so the two methods agree.
     */
    @Override
    public boolean containsVariable(String variable) 
    {
        VariableUtil varUtil = new VariableUtil(m_resultVariable);
    	if( varUtil.contains(variable) )
    		return true;
    	varUtil = new VariableUtil(m_failMessage);
    	if( varUtil.contains(variable) )
    		return true;
    	varUtil = new VariableUtil(m_resultMessage);
    	if( varUtil.contains(variable) )
    		return true;
    	return false;
    }
        
    /**
     * Each of the three fields is rebuilt through VariableUtil.rename and assigned back, whether
     * or not it contained the variable.
     */
    @Override
    public void renameVariable(String variable,String replace) 
    {
        VariableUtil varUtil = new VariableUtil(m_resultVariable);
        m_resultVariable = varUtil.rename(variable,replace);
        varUtil = new VariableUtil(m_failMessage);
        m_failMessage = varUtil.rename(variable,replace);
        varUtil = new VariableUtil(m_resultMessage);
        m_resultMessage = varUtil.rename(variable,replace);
    }

    /**
     * Returns a new empty array on every call, because this step has no outgoing branches.
     */
    @Override public IBranchLink[] getElementBranches()
    {
    	return new IBranchLink[0];
    }
    
    /**
     * Every field is assigned from its key, so nothing from the initializers or an earlier load
     * survives. Timeout and ErrorCodeValue go through getInt, and the boolean settings through
     * getBool.
     */
    @Override public void fromDataNode(DataNode dataNode) 
    {
		m_commandToExecute = dataNode.getString("CommandToExecute");
		m_resultVariable = dataNode.getString("Variable");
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
        m_isCheckPoint = dataNode.getBool("CheckPoint");
        m_comment = dataNode.getString("Comment");
    }

    /**
     * Loads this object's fields, then passes the same node to the script element, so both read
     * from one node.
     */
    @Override public void fromDataNode(DataNode dataNode,boolean recurse)
    {
    	fromDataNode(dataNode);
		m_scriptElement.fromDataNode(dataNode);
    }
    
    /**
     * Creates a node tagged command and named AdbCommand, then fills it through
     * toDataNode(DataNode).
     */
    @Override public DataNode toDataNode() 
    {
        DataNode dataNode = new DataNode("command");
        dataNode.setName("AdbCommand");
        return toDataNode(dataNode);
    }
    
    /**
     * The script element writes into the node first, but only when it exists and its own
     * getScriptElement() returns null. The fourteen keys are then put after it.
     */
    public DataNode toDataNode(DataNode dataNode) 
    {
		if( getScriptElement() != null && getScriptElement().getScriptElement() == null )
			getScriptElement().toDataNode(dataNode);
		
		dataNode.putString("CommandToExecute", m_commandToExecute);
		dataNode.putString("Variable", m_resultVariable);
		dataNode.putInt("Timeout",m_timeout);
		dataNode.putBool("FailOnTimeout",m_failOnTimeout);
		dataNode.putString("FailMessage", m_failMessage);
		dataNode.putString("ScriptReturnCode", m_scriptReturnCode);
		dataNode.putBool("IsReturnCodeGlobal",m_isReturnCodeGlobal);
		dataNode.putString("ResultMessage", m_resultMessage);
		dataNode.putString("ErrorType", m_errorType);
		dataNode.putString("MainCategory", m_mainCategory);
		dataNode.putInt("ErrorCodeValue",m_errorCodeValue);
		dataNode.putString("SubCategory", m_subCategory);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		
		return dataNode;
    }

    /**
     * Uses the same tag and name as toDataNode(), routed through the two-argument form.
     */
    @Override
    public DataNode toDataNode(boolean recursive) 
    {
        DataNode dataNode = new DataNode("command");
        dataNode.setName("AdbCommand");
        return toDataNode(dataNode,recursive);
    }
    
    /**
     * Writes the same keys, in the same order, as toDataNode(DataNode). A field added here must
     * also be added to that writer, to fromDataNode and to s_visibleFields.
     */
    public DataNode toDataNode(DataNode dataNode,boolean recursive) 
    {
		if( getScriptElement() != null && getScriptElement().getScriptElement() == null )
			getScriptElement().toDataNode(dataNode);
		
		dataNode.putString("CommandToExecute", m_commandToExecute);
		dataNode.putString("Variable", m_resultVariable);
		dataNode.putInt("Timeout",m_timeout);
		dataNode.putBool("FailOnTimeout",m_failOnTimeout);
		dataNode.putString("FailMessage", m_failMessage);
		dataNode.putString("ScriptReturnCode", m_scriptReturnCode);
		dataNode.putBool("IsReturnCodeGlobal",m_isReturnCodeGlobal);
		dataNode.putString("ResultMessage", m_resultMessage);
		dataNode.putString("ErrorType", m_errorType);
		dataNode.putString("MainCategory", m_mainCategory);
		dataNode.putInt("ErrorCodeValue",m_errorCodeValue);
		dataNode.putString("SubCategory", m_subCategory);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		
		return dataNode;
    }

	/**
	 * Returns the shared static array, not a copy.
	 */
	@Override
	public String[] getVisisbleFields() 
	{
		return s_visibleFields;
	}
}
