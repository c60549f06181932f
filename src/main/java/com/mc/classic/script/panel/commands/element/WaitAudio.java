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
 * 		WaitAudio
 * Base<br>
 * 		ElementVisual
 * </pre></p>
 */
public class WaitAudio extends ElementVisual
{
	/**
	 * Constructor Worker constructor
	 *
	 * @param   metaScriptModel
	 * @param   scriptComponent
	 * @param   parseXMLData
	 */
	public WaitAudio( MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData )
	{
		// Field defaults are set after the base constructor returns, so parsing must come
		// afterwards to keep the loaded values.
		super( metaScriptModel, scriptComponent );

		// Without parsing the defaults stay in place, for example a 30 timeout and "Failure".
		if ( parseXMLData )
			fromScriptElement();

		// Display setup runs only when a display exists, and after parsing.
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
	public WaitAudio( MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData )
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
	public WaitAudio( MetaScriptModel metaScriptModel )
	{
		// "WaitAudio" must match the name written by toDataNode.
		super( metaScriptModel, "WaitAudio" );
		// Pushes the default field values into the new script element.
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
		// The timeout is a double, saved with putDouble under "Timeout".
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
	// method: getHelperWaitAudio | setHelperWaitAudio
	// Access:	public
	// Base:	HelperWaitAudio
	// **************************************************************************

	/**
	 * Gets the HelperWaitAudio class.
	 *
	 * @return   The property value or <code>null</code>
	 */
	public HelperWaitAudio getHelperWaitAudio()
	{
		// May be null; getAlwaysHelperWaitAudio creates the helper when it is missing.
		return m_helperWaitAudio;
	}
	
	/**
	 * Always returns a class.
	 *
	 * @return   The property value
	 */
	public HelperWaitAudio getAlwaysHelperWaitAudio()
	{
		// Creates the helper only once, then returns the same instance every time.
		if ( ( m_helperWaitAudio == null ) )
		{
			m_helperWaitAudio = new HelperWaitAudio();
		}
		return m_helperWaitAudio;
	}

	/**
	 * Sets the HelperWaitAudio class.
	 *
	 * @param    helper The new HelperWaitAudio value or <code>null</code>
	 */
	public void setHelperWaitAudio( HelperWaitAudio helper )
	{
		// Null clears the helper; it is then not saved and not searched.
		m_helperWaitAudio = helper;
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
		// Searches only the fail message, the result message and the helper; the comment is not
		// searched.
		VariableUtil  varUtil;
		
		varUtil = new VariableUtil( m_failMessage );
		// Stops at the first source that contains the variable.
		if ( varUtil.contains(variable) )
			return true;
		
		varUtil = new VariableUtil( m_resultMessage );
		if ( varUtil.contains(variable) )
			return true;

		// A missing helper means no match is found there.
		if ( m_helperWaitAudio != null )
		{
			if ( m_helperWaitAudio.containsVariable( variable) )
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
		// Renames in the same places that containsVariable searches.
		VariableUtil  varUtil;
		
		varUtil = new VariableUtil( m_failMessage );
		// The result is assigned back to the field.
		m_failMessage = varUtil.rename( oldName, newName);
		
		varUtil = new VariableUtil( m_resultMessage );
		m_resultMessage = varUtil.rename(oldName, newName);

		// A null helper is skipped and is not created here.
		if ( m_helperWaitAudio != null )
			m_helperWaitAudio.renameVariable( oldName,  newName);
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
		// An empty array, never null: this command has no branches.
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
		// Replaces every field; a key missing from the node gives DataNode's default for that
		// type, not this class's default.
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

		
		// helper HelperWaitAudio
		DataNode helpHelperWaitAudio = dataNode.findChild( "helper", "HelperWaitAudio" );
		if ( helpHelperWaitAudio != null )
		{
			// Creates the helper if needed and reuses an existing one.
			getAlwaysHelperWaitAudio();
			m_helperWaitAudio.fromDataNode( helpHelperWaitAudio );
		}
		else
			m_helperWaitAudio = null;
	}


	/**
	 * The recurse flag is unused; the script element also loads the node after the fields.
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
	 *    Converts WaitAudio to a new "command" DataNode.
	 */
	public DataNode toDataNode()
	{
		DataNode dataNode = new DataNode( "command" );
		// The name must equal "WaitAudio" as used in the constructor.
		dataNode.setName( "WaitAudio"  );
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
		// fields follow and take precedence for any shared keys.
		if ( getScriptElement() != null && getScriptElement().getScriptElement() == null  )
            getScriptElement().toDataNode( dataNode );
		
		// The keys must stay identical to those read in fromDataNode.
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

		// Helper HelperWaitAudio
		if ( m_helperWaitAudio != null )
			dataNode.addChild( m_helperWaitAudio.toDataNode() );
	
		return dataNode;
	}



	/**
	 * Matches toDataNode() except that the recursive flag is passed on to the helper.
	 */
	public DataNode toDataNode( boolean recursive )
	{
		DataNode dataNode = new DataNode( "command" );
		dataNode.setName( "WaitAudio"  );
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
		// Same as toDataNode(DataNode) apart from the recursive flag given to the helper; change
		// both together.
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

		// Helper HelperWaitAudio
		if ( m_helperWaitAudio != null )
			dataNode.addChild( m_helperWaitAudio.toDataNode( recursive ) );
	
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
	 * Shorter than WaitAgent's list: the return code, global flag, error type, categories and
	 * error code are saved but not shown.
	 */
	public static String[] s_visibleFields = 
	{
			
	"Timeout",
	"FailOnTimeout",
	"FailMessage",
	"ResultMessage",
	"CheckPoint",
	"Comment"
	};


	// **************************************************************************
	// private data
	// **************************************************************************

	double 							m_timeout				= 30;
	/**
	 * Defaults: fail on timeout, return code "Failure", global return code and checkpoint all on.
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
	 * Null unless it is loaded or requested; when null, no helper child is saved.
	 */
	HelperWaitAudio					m_helperWaitAudio		= null;
}
