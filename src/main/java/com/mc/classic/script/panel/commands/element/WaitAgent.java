package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

/**
 * <p>Instance of the following object. <br><pre>
 * Class<br>
 * 		WaitAgent
 * Base<br>
 * 		ElementVisual
 * </pre></p>
 */
public class WaitAgent extends ElementVisual
{
	/**
	 * Constructor Worker constructor
	 *
	 * @param   metaScriptModel
	 * @param   scriptComponent
	 * @param   parseXMLData
	 */
	public WaitAgent( MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData )
	{
		// The base constructor runs before the field initializers, so fromScriptElement must run
		// afterwards or the defaults would overwrite the parsed values.
		super( metaScriptModel, scriptComponent );

		// When parseXMLData is false the field defaults are kept.
		if ( parseXMLData )
			fromScriptElement();

		// Runs after parsing so the display shows loaded values; skipped when no display is
		// attached.
		if ( m_scriptDisplay != null )
			initDisplayInfo( true );
	}

	/**
	 * Constructor
	 *
	 * @param   metaScriptModel
	 * @param   scriptElement
	 * @param   parseXMLData
	 */
	public WaitAgent( MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData )
	{
		super( metaScriptModel, scriptElement );

		if ( parseXMLData )
			fromScriptElement();

		if ( m_scriptDisplay != null )
			initDisplayInfo( true );
	}

	/**
	 * Constructor Constructor for displays that create a new element. ScriptElement is created from display.
	 *
	 * @param   metaScriptModel
	 */
	public WaitAgent( MetaScriptModel metaScriptModel )
	{
		// "WaitAgent" must match the name written in toDataNode so the element round-trips.
		super( metaScriptModel, "WaitAgent" );
		// A new element starts from the field defaults, for example a 30 timeout and fail on
		// timeout on, and they are pushed into the script element.
		toScriptElement();
	}

	// **************************************************************************
	// method: supportsChildren
	// Base:	ElementVisual
	// **************************************************************************

	/**
	 * Test for whether objects created from this class support children.
	 *
	 * @return   a boolean value
	 */
	public boolean supportsChildren()
	{
		return false;
	}

	/**
	 * Tests whether the command supports a <code>return</code> value (is a function).
	 *
	 * @return   a boolean value
	 */
	public boolean supportsReturn()
	{
		return false;
	}

	// **************************************************************************
	// method: getTimeout | setTimeout
	// Access:	public
	// Base:	double
	// **************************************************************************

	/**
	 * Gets the timeout attribute
	 *
	 * @return   The timeout value
	 */
	public double getTimeout()
	{
		// The timeout is a double here, while Wait keeps an int; both are saved under the same
		// "Timeout" key but with different put methods.
		return m_timeout;
	}

	/**
	 * Sets the timeout attribute
	 *
	 * @param    newValue The new timeout value
	 */
	public void setTimeout( double newValue )
	{
		m_timeout = newValue;
	}

	// **************************************************************************
	// method: getFailOnTimeout | setFailOnTimeout 
	// Access:	public
	// Base:	boolean
	// **************************************************************************

	/**
	 * Gets the failOnTimeout
	 *
	 * @return   <code>true</code> if the object is a failOnTimeout, <code>false</code> if not
	 */
	public boolean getFailOnTimeout()
	{
		return m_failOnTimeout;
	}

	/**
	 * Sets the failOnTimeout
	 *
	 * @param    newValue <code>true</code> if the object should be failOnTimeout, <code>false</code> if not
	 */
	public void setFailOnTimeout( boolean newValue )
	{
		m_failOnTimeout = newValue;
	}

	// **************************************************************************
	// method: getFailMessage | setFailMessage 
	// Access:	public
	// Base:	String
	// **************************************************************************

	/**
	 * Gets the failMessage
	 *
	 * @return   The failMessage value
	 */
	public String getFailMessage()
	{
		return m_failMessage;
	}

	/**
	 * Sets the failMessage
	 *
	 * @param    newValue The new failMessage value
	 */
	public void setFailMessage( String newValue )
	{
		m_failMessage = newValue;
	}

	// **************************************************************************
	// method: getScriptReturnCode | setScriptReturnCode 
	// Access:	public
	// Base:	String
	// **************************************************************************

	/**
	 * Gets the scriptReturnCode
	 *
	 * @return   The scriptReturnCode value
	 */
	public String getScriptReturnCode()
	{
		return m_scriptReturnCode;
	}

	/**
	 * Sets the scriptReturnCode
	 *
	 * @param    newValue The new scriptReturnCode value
	 */
	public void setScriptReturnCode( String newValue )
	{
		m_scriptReturnCode = newValue;
	}

	// **************************************************************************
	// method: getIsReturnCodeGlobal | setIsReturnCodeGlobal 
	// Access:	public
	// Base:	boolean
	// **************************************************************************

	/**
	 * Gets the isReturnCodeGlobal
	 *
	 * @return   <code>true</code> if the object is a isReturnCodeGlobal, <code>false</code> if not
	 */
	public boolean getIsReturnCodeGlobal()
	{
		return m_isReturnCodeGlobal;
	}

	/**
	 * Sets the isReturnCodeGlobal
	 *
	 * @param    newValue <code>true</code> if the object should be isReturnCodeGlobal, <code>false</code> if not
	 */
	public void setIsReturnCodeGlobal( boolean newValue )
	{
		m_isReturnCodeGlobal = newValue;
	}

	// **************************************************************************
	// method: getResultMessage | setResultMessage 
	// Access:	public
	// Base:	String
	// **************************************************************************

	/**
	 * Gets the resultMessage
	 *
	 * @return   The resultMessage value
	 */
	public String getResultMessage()
	{
		return m_resultMessage;
	}

	/**
	 * Sets the resultMessage
	 *
	 * @param    newValue The new resultMessage value
	 */
	public void setResultMessage( String newValue )
	{
		m_resultMessage = newValue;
	}

	// **************************************************************************
	// method: getErrorType | setErrorType 
	// Access:	public
	// Base:	String
	// **************************************************************************

	/**
	 * Gets the errorType
	 *
	 * @return   The errorType value
	 */
	public String getErrorType()
	{
		return m_errorType;
	}

	/**
	 * Sets the errorType
	 *
	 * @param    newValue The new errorType value
	 */
	public void setErrorType( String newValue )
	{
		m_errorType = newValue;
	}

	// **************************************************************************
	// method: getMainCategory | setMainCategory 
	// Access:	public
	// Base:	String
	// **************************************************************************

	/**
	 * Gets the mainCategory
	 *
	 * @return   The mainCategory value
	 */
	public String getMainCategory()
	{
		return m_mainCategory;
	}

	/**
	 * Sets the mainCategory
	 *
	 * @param    newValue The new mainCategory value
	 */
	public void setMainCategory( String newValue )
	{
		m_mainCategory = newValue;
	}

	// **************************************************************************
	// method: getErrorCodeValue | setErrorCodeValue 
	// Access:	public
	// Base:	int
	// **************************************************************************

	/**
	 * Gets the errorCodeValue
	 *
	 * @return   The errorCodeValue value
	 */
	public int getErrorCodeValue()
	{
		return m_errorCodeValue;
	}

	/**
	 * Sets the errorCodeValue
	 *
	 * @param    newValue The new errorCodeValue value
	 */
	public void setErrorCodeValue( int newValue )
	{
		m_errorCodeValue = newValue;
	}

	// **************************************************************************
	// method: getSubCategory | setSubCategory 
	// Access:	public
	// Base:	String
	// **************************************************************************

	/**
	 * Gets the subCategory
	 *
	 * @return   The subCategory value
	 */
	public String getSubCategory()
	{
		return m_subCategory;
	}

	/**
	 * Sets the subCategory
	 *
	 * @param    newValue The new subCategory value
	 */
	public void setSubCategory( String newValue )
	{
		m_subCategory = newValue;
	}

	// **************************************************************************
	// method: getCheckPoint | setCheckPoint 
	// Access:	public
	// Base:	boolean
	// **************************************************************************

	/**
	 * Gets the checkPoint
	 *
	 * @return   <code>true</code> if the object is a checkPoint, <code>false</code> if not
	 */
	public boolean getCheckPoint()
	{
		return m_isCheckPoint;
	}

	/**
	 * Sets the checkPoint
	 *
	 * @param    newValue <code>true</code> if the object should be checkPoint, <code>false</code> if not
	 */
	public void setCheckPoint( boolean newValue )
	{
		m_isCheckPoint = newValue;
	}

	// **************************************************************************
	// method: getComment | setComment 
	// Access:	public
	// Base:	String
	// **************************************************************************

	/**
	 * Gets the comment
	 *
	 * @return   The comment value
	 */
	public String getComment()
	{
		return m_comment;
	}

	/**
	 * Sets the comment
	 *
	 * @param    newValue The new comment value
	 */
	public void setComment( String newValue )
	{
		m_comment = newValue;
	}

	// **************************************************************************
	// method: getHelperWaitAgent | setHelperWaitAgent
	// Access:	public
	// Base:	HelperWaitAgent
	// **************************************************************************

	/**
	 * Gets the HelperWaitAgent class.
	 *
	 * @return   The property value or <code>null</code>
	 */
	public HelperWaitAgent getHelperWaitAgent()
	{
		// May return null when no helper node has been loaded or set; use getAlwaysHelperWaitAgent
		// when an instance is needed.
		return m_helperWaitAgent;
	}
	
	/**
	 * Always returns a class.
	 *
	 * @return   The property value
	 */
	public HelperWaitAgent getAlwaysHelperWaitAgent()
	{
		// The helper is created lazily on first request, and later calls return the same instance.
		if ( ( m_helperWaitAgent == null ) )
		{
			m_helperWaitAgent = new HelperWaitAgent();
		}
		return m_helperWaitAgent;
	}

	/**
	 * Sets the HelperWaitAgent class.
	 *
	 * @param    helper The new HelperWaitAgent value or <code>null</code>
	 */
	public void setHelperWaitAgent( HelperWaitAgent helper )
	{
		// Passing null removes the helper, so it is then left out of both saving and variable
		// searches.
		m_helperWaitAgent = helper;
	}

	// **************************************************************************
	// method: containsVariable
	// Base:    ElementBase
	// **************************************************************************

	/**
	 *      Test for whether the specified element references the specified variable.
	 * @param variable substring to test for
	 *
	 * @return boolean value of TRUE if the variable exists, else FALSE
	 */

	public boolean containsVariable( String variable )
	{
		// Only the fail message, the result message and the helper are searched. The comment,
		// return code and category strings are not.
		VariableUtil  varUtil;
		
		varUtil = new VariableUtil( m_failMessage );
		// Returns as soon as the first match is found, so the later sources are not checked.
		if ( varUtil.contains(variable) )
			return true;
		
		varUtil = new VariableUtil( m_resultMessage );
		if ( varUtil.contains(variable) )
			return true;

		// A missing helper counts as having no match rather than being an error.
		if ( m_helperWaitAgent != null )
		{
			if ( m_helperWaitAgent.containsVariable( variable) )
				return true;
		}
		
		return false;
	}



	// **************************************************************************
	// method: renameVariable
	// Base:    ElementBase
	// **************************************************************************

	/**
	 *      Renames variables of the form ${xxxx} replacing xxxxx with newName if
	 * 		it matches oldName.
	 * @param oldName
	 * @param newName
	 */

	
	public void renameVariable( String oldName, String newName )
	{
		// This touches the same fields that containsVariable searches: the fail message, the
		// result message and the helper.
		VariableUtil  varUtil;
		
		varUtil = new VariableUtil( m_failMessage );
		// The renamed text is assigned back to the field, since the string itself cannot change.
		m_failMessage = varUtil.rename( oldName, newName);
		
		varUtil = new VariableUtil( m_resultMessage );
		m_resultMessage = varUtil.rename(oldName, newName);

		// A null helper is skipped, so renaming never creates one.
		if ( m_helperWaitAgent != null )
			m_helperWaitAgent.renameVariable( oldName,  newName);
	}


	// **************************************************************************
	// method: getElementBranches
	// Base:    ElementVisual
	// **************************************************************************

	/**
	 * No branching for this command.
	 *
	 * @return   IBranchLink
	 */
	public IBranchLink[] getElementBranches()
	{
		// Returns an empty array, never null, because a WaitAgent has no branches.
		return new IBranchLink[0];
	}
	
	
	// **************************************************************************
	// method: fromDataNode
	// Base:    ElementBase
	// **************************************************************************

	/**
	 * Converts from a DataNode to this instance.
	 *
	 * @param    dataNode DataNode data with which to initialize this object.
	 */
	public void fromDataNode( DataNode dataNode )
	{
		// Every field is overwritten; keys missing from the node take DataNode's value for an
		// absent key, not the field defaults.
		m_timeout = dataNode.getDouble( "Timeout" );
		m_failOnTimeout = dataNode.getBool( "FailOnTimeout" );
		m_failMessage = dataNode.getString( "FailMessage" );
		m_scriptReturnCode = dataNode.getString( "ScriptReturnCode" );
		m_isReturnCodeGlobal = dataNode.getBool( "IsReturnCodeGlobal" );
		m_resultMessage = dataNode.getString( "ResultMessage" );
		m_errorType = dataNode.getString( "ErrorType" );
		m_mainCategory = dataNode.getString( "MainCategory" );
		m_errorCodeValue = dataNode.getInt( "ErrorCodeValue" );
		m_subCategory = dataNode.getString( "SubCategory" );
		m_isCheckPoint = dataNode.getBool( "CheckPoint" );
		m_comment = dataNode.getString( "Comment" );

		
		// helper HelperWaitAgent
		DataNode helpHelperWaitAgent = dataNode.findChild( "helper", "HelperWaitAgent" );
		if ( helpHelperWaitAgent != null )
		{
			// Ensures the helper exists before loading into it, and reuses any existing instance
			// rather than replacing it.
			getAlwaysHelperWaitAgent();
			m_helperWaitAgent.fromDataNode( helpHelperWaitAgent );
		}
		else
			m_helperWaitAgent = null;
	}


	/**
	 * The recurse flag is not used; own fields are loaded, then the node is passed to the script
	 * element.
	 */
	public void fromDataNode( DataNode dataNode, boolean recurse )
	{
		fromDataNode( dataNode );
		m_scriptElement.fromDataNode( dataNode );
	}

	// **************************************************************************
	// method: toDataNode
	// **************************************************************************

	/**
	 *    Converts WaitAgent to a new "command" DataNode.
	 */
	public DataNode toDataNode()
	{
		DataNode dataNode = new DataNode( "command" );
		// The name must match the base constructor argument "WaitAgent".
		dataNode.setName( "WaitAgent"  );
		return toDataNode( dataNode );
	}

	/**
	 *     Converts this object out to the specified DataNode. This is a DataNode
	 * passed into the toDataNode( void ) method, so the calling conversation is
	 * expected to create the child node.
	 *
	 * @param dataNode DataNode instance destined for this instance of ElementBase.
	 *
	 * @return The DataNode generated for the instance passed to the method.
	 */
	public DataNode toDataNode( DataNode dataNode )
	{
		// Base element data is written only when the script element has no parent element. The
		// fields below are then written after it, so they overwrite any keys it shares with them.
		if ( getScriptElement() != null && getScriptElement().getScriptElement() == null  )
            getScriptElement().toDataNode( dataNode );
		
		// Each key here must match a key read in fromDataNode, or the value is lost when the
		// element is read back.
		dataNode.putDouble( "Timeout", m_timeout );
		dataNode.putBool( "FailOnTimeout", m_failOnTimeout );
		dataNode.putString( "FailMessage", m_failMessage );
		dataNode.putString( "ScriptReturnCode", m_scriptReturnCode );
		dataNode.putBool( "IsReturnCodeGlobal", m_isReturnCodeGlobal );
		dataNode.putString( "ResultMessage", m_resultMessage );
		dataNode.putString( "ErrorType", m_errorType );
		dataNode.putString( "MainCategory", m_mainCategory );
		dataNode.putInt( "ErrorCodeValue", m_errorCodeValue );
		dataNode.putString( "SubCategory", m_subCategory );
		dataNode.putBool( "CheckPoint", m_isCheckPoint );
		dataNode.putString( "Comment", m_comment );

		// Helper HelperWaitAgent
		if ( m_helperWaitAgent != null )
			dataNode.addChild( m_helperWaitAgent.toDataNode() );
	
		return dataNode;
	}



	/**
	 * Builds the same node as toDataNode(), but passes the recursive flag on to the helper.
	 */
	public DataNode toDataNode( boolean recursive )
	{
		DataNode dataNode = new DataNode( "command" );
		dataNode.setName( "WaitAgent"  );
		return toDataNode( dataNode, recursive );
	}

	/**
	 *     Converts this object out to the specified DataNode. This is a DataNode
	 * passed into the toDataNode( void ) method, so the calling conversation is
	 * expected to create the child node. The DataNode will be filled in and will
	 * contain data for all local elements.
	 *
	 * @param dataNode DataNode instance destined for this instance of ElementBase.
	 *
	 * @return The DataNode generated for the instance passed to the method.
	 */
	public DataNode toDataNode( DataNode dataNode, boolean recursive )
	{
		// Kept in step with toDataNode(DataNode). The only difference is that the recursive flag
		// is passed to the helper.
		if ( getScriptElement() != null && getScriptElement().getScriptElement() == null  )
            getScriptElement().toDataNode( dataNode );
		
		dataNode.putDouble( "Timeout", m_timeout );
		dataNode.putBool( "FailOnTimeout", m_failOnTimeout );
		dataNode.putString( "FailMessage", m_failMessage );
		dataNode.putString( "ScriptReturnCode", m_scriptReturnCode );
		dataNode.putBool( "IsReturnCodeGlobal", m_isReturnCodeGlobal );
		dataNode.putString( "ResultMessage", m_resultMessage );
		dataNode.putString( "ErrorType", m_errorType );
		dataNode.putString( "MainCategory", m_mainCategory );
		dataNode.putInt( "ErrorCodeValue", m_errorCodeValue );
		dataNode.putString( "SubCategory", m_subCategory );
		dataNode.putBool( "CheckPoint", m_isCheckPoint );
		dataNode.putString( "Comment", m_comment );

		// Helper HelperWaitAgent
		if ( m_helperWaitAgent != null )
			dataNode.addChild( m_helperWaitAgent.toDataNode( recursive ) );
	
		return dataNode;
	}


	// **************************************************************************
	// method: Get visible fields
	// **************************************************************************
	
	public String[] getVisisbleFields()
	{
		return s_visibleFields;
	}
	
	/**
	 * Lists every saved field except the helper, which is stored as a child node.
	 */
	public static String[] s_visibleFields = 
	{
			
	"Timeout",
	"FailOnTimeout",
	"FailMessage",
	"ScriptReturnCode",
	"IsReturnCodeGlobal",
	"ResultMessage",
	"ErrorType",
	"MainCategory",
	"ErrorCodeValue",
	"SubCategory",
	"CheckPoint",
	"Comment"
	};


	// **************************************************************************
	// private data
	// **************************************************************************

	double 							m_timeout				= 30;
	/**
	 * By default a timeout fails the command, reports "Failure" as the return code and counts as a
	 * checkpoint.
	 */
	boolean							m_failOnTimeout			= true;
	String							m_failMessage			= "";
	String							m_scriptReturnCode		= "Failure";
	boolean							m_isReturnCodeGlobal	= true;
	String							m_resultMessage			= "";
	String							m_errorType				= "";
	String							m_mainCategory		= "";
	int 							m_errorCodeValue		= 0;
	String							m_subCategory			= "";
	boolean							m_isCheckPoint			= true;
	String							m_comment				= "";
	/**
	 * Null until a helper is loaded or requested; null means no helper child is written.
	 */
	HelperWaitAgent					m_helperWaitAgent		= null;
}
