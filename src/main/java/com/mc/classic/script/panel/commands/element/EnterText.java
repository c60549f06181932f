/*
 * Holds the settings of a script step that enters text into a device element and copies them
 * between its fields and a DataNode under fixed key names. Constructors that wrap an existing
 * element call fromScriptElement when parseXMLData is true. The one-argument constructor instead
 * calls toScriptElement so the defaults are written out. fromDataNode reads the same keys that the
 * toDataNode variants write, so a key added, renamed or removed in one must change in the others
 * too. Variable lookup and renaming touch only the result and fail messages.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.device.commands.service.OnDeviceScroll;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class EnterText extends ElementVisual 
{
	/**
	 * Returned as is by getVisisbleFields, so every EnterText shares this one array and a change
	 * to an element is seen by all of them.
	 */
	public static String[] s_visibleFields = {
			"UseDescription",
			"ClickToFocus",
			"ClearTextFirst",
			"ClearSecureField",
			"CheckPoint",
			"Comment"
		};
	
	/**
	 * Field initializers run after the super call and before fromScriptElement, so these values
	 * hold for a new step and are replaced when parsing is requested.
	 */
	String m_textToEnter = "";
	boolean m_useDescription = false;
	boolean m_clickToFocus = true;
	String m_deviceObjectId = "";
	boolean m_shouldClearFirst = false;
    boolean m_isPasswordField = false;
    boolean m_isClearSecureField = false;
    String m_deviceXMLString = "";
    /**
     * Scroll settings are kept as the int codes of the OnDeviceScroll enums, here NONE and SMALL,
     * and are saved and loaded as plain ints.
     */
    int m_scrollDirection = OnDeviceScroll.ScrollDirection.NONE.intVal;
    int m_scrollSize = OnDeviceScroll.ScrollSize.SMALL.intVal;
	double m_timeout = 30.0;
	boolean m_failOnTimeout = true;
	String m_mainCategory = "";
	int m_errorCodeValue = 0;
	String m_subCategory = "";
	String m_errorType = "";
	/**
	 * A new step starts with the return code "Failure" and with CheckPoint set.
	 */
	String m_scriptReturnCode = "Failure";
	String m_resultMessage = "";
	String m_failMessage = "";
	boolean m_isCheckPoint = true;
	String m_comment = "";
	
	/**
	 * With parseXMLData false the fields keep their defaults; display info is set up only when the
	 * superclass constructor left m_scriptDisplay non-null.
	 */
	public EnterText(MetaScriptModel metaScriptModel, ScriptComponent scriptElement, boolean parseXMLData)
	{
		super(metaScriptModel, scriptElement);	
		if(parseXMLData)
			fromScriptElement();
        if( m_scriptDisplay != null )
            initDisplayInfo( true );
	}

	public EnterText(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData)
	{
		super(metaScriptModel, scriptElement);	
		if(parseXMLData)
			fromScriptElement();
        if( m_scriptDisplay != null )
            initDisplayInfo( true );
	}

	/**
	 * Builds a fresh step of type "EnterText" and calls toScriptElement so the default field
	 * values are written to the new element.
	 */
	public EnterText(MetaScriptModel metaScriptModel)
	{
		super(metaScriptModel, "EnterText");		
		toScriptElement();
	}
	
    public boolean supportsChildren()
    {
    	return false;
    }

    public boolean supportsReturn()
    {
    	return false;
    }
    
	public String getTextToEnter()
	{
		return m_textToEnter;
	}

	public void setTextToEnter(String newValue)
	{
		m_textToEnter = newValue;
	}	

	public boolean getUseDescription()
	{
		return m_useDescription;
	}

	public void setUseDescription(boolean newValue)
	{
		m_useDescription = newValue;
	}	

	public boolean getClickToFocus()
	{
		return m_clickToFocus;
	}

	public void setClickToFocus(boolean newValue)
	{
		m_clickToFocus = newValue;
	}	

	public String getDeviceObjectId()
	{
		return m_deviceObjectId;
	}

	public void setDeviceObjectId(String newValue)
	{
		m_deviceObjectId = newValue;
	}	

    public boolean getClearTextFirst()
    {
        return m_shouldClearFirst;
    }

    public void setClearTextFirst( boolean newValue )
    {
        m_shouldClearFirst = newValue;
    }

	public boolean getisPasswordField()
	{
		return m_isPasswordField;
	}

	public void setisPasswordField(boolean newValue)
	{
		m_isPasswordField = newValue;
	}

	public boolean getClearSecureField()
	{
		return m_isClearSecureField;
	}

	public void setClearSecureField(boolean newValue)
	{
		m_isClearSecureField = newValue;
	}

	public String getDeviceXMLString()
    {
        return m_deviceXMLString;
    }
    
    public void setDeviceXMLString(String newValue)
    {
        m_deviceXMLString = newValue;
    }
    
    public int getScrollDirection()
    {
    	return m_scrollDirection;
    }
    
    public void setScrollDirection(int newValue)
    {
    	m_scrollDirection = newValue;
    }

    public int getScrollSize()
    {
    	return m_scrollSize;
    }
    
    public void setScrollSize(int newValue)
    {
    	m_scrollSize = newValue;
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

	public String getErrorType()
	{
		return m_errorType;
	}

	public void setErrorType(String newValue)
	{
		m_errorType = newValue;
	}	

	public String getScriptReturnCode()
	{
		return m_scriptReturnCode;
	}

	public void setScriptReturnCode(String newValue)
	{
		m_scriptReturnCode = newValue;
	}	

	public String getResultMessage()
	{
		return m_resultMessage;
	}

	public void setResultMessage(String newValue)
	{
		m_resultMessage = newValue;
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

	/**
	 * Checks the result message first, then the fail message, and returns true on the first hit;
	 * the text to enter, the comment and the other strings are not searched.
	 */
	public boolean containsVariable( String variable )
	{
        VariableUtil varUtil = new VariableUtil( m_resultMessage );
        if( varUtil.contains( variable ) )
            return true;

        varUtil = new VariableUtil( m_failMessage );
        if( varUtil.contains( variable ) )
            return true;

        return false;
	}

	/**
	 * Both messages are replaced by the string VariableUtil.rename returns, even when neither
	 * contains the variable.
	 */
	public void renameVariable( String variable, String replace )
	{
        VariableUtil varUtil = new VariableUtil( m_resultMessage );
        m_resultMessage = varUtil.rename( variable, replace );

        varUtil = new VariableUtil( m_failMessage );
        m_failMessage = varUtil.rename( variable, replace );
	}

    /**
     * The step never branches, so a new empty array is returned on each call.
     */
    public IBranchLink[] getElementBranches()
    {
        return new IBranchLink[0];
    }
        
	/**
	 * Overwrites every field from the node, including ones the node may not hold. The key names
	 * must match toDataNode exactly; "isPasswordField" starts with a lower-case letter, unlike the
	 * other keys.
	 */
	public void fromDataNode( DataNode dataNode )
	{
		m_textToEnter = dataNode.getString("TextToEnter");
		m_useDescription = dataNode.getBool("UseDescription");
		m_clickToFocus = dataNode.getBool("ClickToFocus");
		m_deviceObjectId = dataNode.getString("DeviceObjectId");
		m_shouldClearFirst = dataNode.getBool("ClearTextFirst");
        m_isPasswordField = dataNode.getBool("isPasswordField");
        m_isClearSecureField = dataNode.getBool("ClearSecureField");
        m_deviceXMLString = dataNode.getString("DeviceXMLString");
        m_scrollDirection = dataNode.getInt("ScrollDirection");
        m_scrollSize = dataNode.getInt("ScrollSize");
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
     * The recurse flag is not used. The step's own fields are read first, then the wrapped script
     * element reads the same node.
     */
    public void fromDataNode( DataNode dataNode, boolean recurse )
    {
        fromDataNode(dataNode);
        m_scriptElement.fromDataNode( dataNode );
    }
    
    /**
     * A new node of type "command" named "EnterText", filled by toDataNode(DataNode).
     */
    public DataNode toDataNode()
    {
        DataNode dataNode = new DataNode("command");
        dataNode.setName( "EnterText" );
        return toDataNode( dataNode );
    }

    public DataNode toDataNode( DataNode dataNode )
    {
        // The base element's data goes into the node first, but only when there is a script
        // component and it is not backed by an inner script element.
        if( getScriptElement() != null && getScriptElement().getScriptElement() == null )
            getScriptElement().toDataNode( dataNode );

        dataNode.putString("TextToEnter",m_textToEnter); 
        dataNode.putBool("UseDescription",m_useDescription); 
        dataNode.putBool("ClickToFocus",m_clickToFocus); 
        dataNode.putString("DeviceObjectId",m_deviceObjectId); 
        dataNode.putBool("ClearTextFirst",m_shouldClearFirst); 
       	dataNode.putBool("isPasswordField",m_isPasswordField);
        dataNode.putBool("ClearSecureField", m_isClearSecureField);
        dataNode.putString("DeviceXMLString", m_deviceXMLString);
        dataNode.putInt("ScrollDirection", m_scrollDirection);
        dataNode.putInt("ScrollSize", m_scrollSize);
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

    /**
     * The recursive flag passes through to toDataNode(DataNode, boolean), which writes the same
     * keys as the non-recursive form because this step has no children.
     */
    public DataNode toDataNode( boolean recursive )
    {
        DataNode dataNode = new DataNode( "command" );
        dataNode.setName( "EnterText" );
        return toDataNode( dataNode, recursive );
    }

    public DataNode toDataNode( DataNode dataNode, boolean recursive )
    {
        // Same base element rule as in toDataNode(DataNode): the component writes only when it has
        // no inner script element.
        if( getScriptElement() != null && getScriptElement().getScriptElement() == null )
            getScriptElement().toDataNode( dataNode );
        
        dataNode.putString("TextToEnter",m_textToEnter); 
        dataNode.putBool("UseDescription",m_useDescription); 
        dataNode.putBool("ClickToFocus",m_clickToFocus); 
        dataNode.putString("DeviceObjectId",m_deviceObjectId); 
        dataNode.putBool("ClearTextFirst",m_shouldClearFirst); 
    	dataNode.putBool("isPasswordField",m_isPasswordField);
        dataNode.putBool("ClearSecureField", m_isClearSecureField);
        dataNode.putString("DeviceXMLString", m_deviceXMLString);
        dataNode.putInt("ScrollDirection", m_scrollDirection);
        dataNode.putInt("ScrollSize", m_scrollSize);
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

    /**
     * Returns the shared static array itself, not a copy.
     */
    public String[] getVisisbleFields()
    {
    	return s_visibleFields;
    }
}
