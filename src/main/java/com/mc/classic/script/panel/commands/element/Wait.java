package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

/**
 * <p>Instance of the following object. <br><pre>
 * Class<br>
 * 		Wait
 * Base<br>
 * 		ElementVisual
 * </pre></p>
 */
public class Wait extends ElementVisual
{
	/**
	 * Constructor Worker constructor
	 *
	 * @param   metaScriptModel
	 * @param   scriptComponent
	 * @param   parseXMLData
	 */
	public Wait( MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData )
	{
		// The base constructor runs first, so field initializers have already set the defaults
		// when fromScriptElement overwrites them.
		super( metaScriptModel, scriptComponent );

		// When parseXMLData is false the defaults stay in place until something else loads the
		// element.
		if ( parseXMLData )
			fromScriptElement();

		// Display setup runs after parsing so it sees the loaded values, and is skipped when there
		// is no display.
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
	public Wait( MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData )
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
	public Wait( MetaScriptModel metaScriptModel )
	{
		// "Wait" is the command name; toDataNode writes the same name, so both must change
		// together.
		super( metaScriptModel, "Wait" );
		// A new element starts from the field defaults, for example a timeout of 30, which are
		// pushed into the script element here.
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
		// A Wait command never holds child commands.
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
	// Base:	int
	// **************************************************************************

	/**
	 * Gets the timeout attribute
	 *
	 * @return   The timeout value
	 */
	public int getTimeout()
	{
		return m_timeout;
	}

	/**
	 * Sets the timeout attribute
	 *
	 * @param    newValue The new timeout value
	 */
	public void setTimeout( int newValue )
	{
		m_timeout = newValue;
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
		// No field of this command is searched for variables, not even the comment, so this always
		// reports false.
		return false;
	}



	// **************************************************************************
	// method: renameVariable
	// Base:    ElementBase
	// **************************************************************************

	/**
	 *      Renames variables of the form ${xxxx} replacing xxxxx with newName if
	 * 		it matches oldName. This command has no variables to rename.
	 * @param oldName
	 * @param newName
	 */
	
	public void renameVariable( String oldName, String newName )
	{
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
		// Returns an empty array rather than null, so callers can loop over it without a null
		// check.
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
		// Any field missing from the node gets whatever DataNode.getInt returns for an absent key,
		// not the default of 30.
		m_timeout = dataNode.getInt( "Timeout" );
		m_isCheckPoint = dataNode.getBool( "CheckPoint" );
		m_comment  = dataNode.getString( "Comment" );
	}


	/**
	 * The recurse flag is ignored; a Wait has no children to recurse into.
	 */
	public void fromDataNode( DataNode dataNode, boolean recurse )
	{
		fromDataNode( dataNode );
		// The command's own fields are loaded first, then the node is also passed to the
		// underlying script element.
		m_scriptElement.fromDataNode( dataNode );
	}

	// **************************************************************************
	// method: toDataNode
	// **************************************************************************

	/**
	 *    Converts Wait to a new "command" DataNode.
	 */
	public DataNode toDataNode()
	{
		DataNode dataNode = new DataNode( "command" );
		// The node name must match the name passed to the base constructor so the command can be
		// identified when it is read back.
		dataNode.setName( "Wait"  );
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
		// Base script element data is written only for a top-level element, that is, one whose
		// script element has no parent element. After that, the command's own fields are added on
		// top.
		if ( getScriptElement() != null && getScriptElement().getScriptElement() == null  )
            getScriptElement().toDataNode( dataNode );
		
		dataNode.putInt( "Timeout", m_timeout );
		dataNode.putBool( "CheckPoint", m_isCheckPoint );
		dataNode.putString( "Comment", m_comment );

		return dataNode;
	}



	/**
	 * Same output as toDataNode(); a Wait has no children, so the recursive flag changes nothing.
	 */
	public DataNode toDataNode( boolean recursive )
	{
		DataNode dataNode = new DataNode( "command" );
		dataNode.setName( "Wait"  );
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
		// Kept identical to toDataNode(DataNode); change both together.
		if ( getScriptElement() != null && getScriptElement().getScriptElement() == null  )
            getScriptElement().toDataNode( dataNode );
		
		dataNode.putInt( "Timeout", m_timeout );
		dataNode.putBool( "CheckPoint", m_isCheckPoint );
		dataNode.putString( "Comment", m_comment );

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
	 * Only the comment appears in the visible field list, although the timeout and checkpoint are
	 * also saved.
	 */
	public static String[] s_visibleFields = 
	{
			
	"Comment"
	};


	// **************************************************************************
	// private data
	// **************************************************************************

	int 					m_timeout		= 30;
	/**
	 * A plain Wait is not a checkpoint by default, unlike WaitAgent and WaitAudio.
	 */
	boolean					m_isCheckPoint	= false;
	String					m_comment		= "";
	
	
	
}
