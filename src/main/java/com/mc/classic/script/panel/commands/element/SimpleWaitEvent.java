/*
 * Holds the settings of a wait command: timeout, fail-on-timeout, checkpoint flag, comment,
 * category, error code and type, and fail message. It also holds up to six optional helper
 * objects, each for one kind of wait, and each stays null until it is needed. fromDataNode reads
 * the flat keys and then loads each helper from a matching child node, dropping helpers that have
 * no child. toDataNode writes the same keys and appends a child for each helper that exists.
 * containsVariable and renameVariable cover the fail message and every non-null helper, and the
 * command has no children, return value or branches.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class SimpleWaitEvent extends ElementVisual {

	/**
	 * Names handed out by getVisisbleFields; the same array object is shared by every instance.
	 */
	public static String[] s_visibleFields = {"CheckPoint","Comment"};

	/**
	 * Kept only as a plain string; fromDataNode fills the helper fields from whichever helper
	 * child nodes are present, not from this value.
	 */
	String		m_activeHelperClassName = "";
	/**
	 * Default for elements built by the creating constructor or never loaded from a node; no unit
	 * is fixed by this class.
	 */
	double		m_timeout = 30.0;
	boolean		m_failOnTimeout = true;
	boolean		m_isCheckPoint = true;
	String		m_comment = "";
	String		m_mainCategory = "";
	int			m_errorCodeValue = 0;
	String		m_errorType = "";
	String		m_failMessage = "";
	/**
	 * Each helper below stays null until it is loaded from a node, set, or requested through its
	 * getAlways accessor; a null helper is skipped by serialization, variable search and rename.
	 */
	HelperWaitImage		m_helperWaitImage = null;
	HelperWaitText		m_helperWaitText = null;
	HelperWaitState		m_helperWaitState = null;
	HelperWebWait		m_helperWebWait = null;
	HelperWaitAudio		m_helperWaitAudio = null;
	HelperWaitObjectBase		m_helperWaitObjectBase = null;

	/**
	 * Wraps an existing script component. When parseXMLData is false the fields keep the defaults
	 * above; when it is true fromScriptElement runs after the field initializers have finished, so
	 * the parsed values are not reset by them.
	 */
	public SimpleWaitEvent( MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData) {
		super( metaScriptModel, scriptComponent);
		if( parseXMLData) {
			fromScriptElement();
		}
		if( m_scriptDisplay != null) {
			initDisplayInfo( true);
		}
	}

	/**
	 * Same as the component constructor, but wraps a ScriptElement directly.
	 */
	public SimpleWaitEvent( MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData) {
		super( metaScriptModel, scriptElement);
		if( parseXMLData) {
			fromScriptElement();
		}
		if( m_scriptDisplay != null) {
			initDisplayInfo( true);
		}
	}

	/*** Used when creating a new ElementVisual. ***/
	public SimpleWaitEvent( MetaScriptModel metaScriptModel) {
		super( metaScriptModel, "SimpleWaitEvent");
		// Runs after the field initializers, so toScriptElement sees the defaults: timeout 30.0,
		// fail on timeout and checkpoint true, empty strings, no helpers.
		toScriptElement();
	}


	/**
	 * This command has no nested commands and no return value.
	 */
	public boolean supportsChildren() {
		return false;
	}
	public boolean supportsReturn() {
		return false;
	}


	public String getActiveHelperClassName() {
		return m_activeHelperClassName;
	}
	public void setActiveHelperClassName( String newValue) {
		m_activeHelperClassName = newValue;
	}

	public double getTimeout() {
		return m_timeout;
	}
	public void setTimeout( double newValue) {
		m_timeout = newValue;
	}

	public boolean getFailOnTimeout() {
		return m_failOnTimeout;
	}
	public void setFailOnTimeout( boolean newValue) {
		m_failOnTimeout = newValue;
	}

	public boolean getCheckPoint() {
		return m_isCheckPoint;
	}
	public void setCheckPoint( boolean newValue) {
		m_isCheckPoint = newValue;
	}

	public String getComment() {
		return m_comment;
	}
	public void setComment( String newValue) {
		m_comment = newValue;
	}

	public String getMainCategory() {
		return m_mainCategory;
	}
	public void setMainCategory( String newValue) {
		m_mainCategory = newValue;
	}

	public int getErrorCodeValue() {
		return m_errorCodeValue;
	}
	public void setErrorCodeValue( int newValue) {
		m_errorCodeValue = newValue;
	}

	public String getErrorType() {
		return m_errorType;
	}
	public void setErrorType( String newValue) {
		m_errorType = newValue;
	}

	public String getFailMessage() {
		return m_failMessage;
	}
	public void setFailMessage( String newValue) {
		m_failMessage = newValue;
	}

	public HelperWaitImage getHelperWaitImage() {
		return m_helperWaitImage;
	}
	/**
	 * Lazily creates the image helper and keeps it, so later getHelperWaitImage calls return the
	 * same instance; the other getAlways accessors follow the same pattern.
	 */
	public HelperWaitImage getAlwaysHelperWaitImage() {
		if( m_helperWaitImage == null) {
			m_helperWaitImage = new HelperWaitImage();
		}
		return m_helperWaitImage;
	}
	public void setHelperWaitImage( HelperWaitImage helper) {
		m_helperWaitImage = helper;
	}

	public HelperWaitText getHelperWaitText() {
		return m_helperWaitText;
	}
	public HelperWaitText getAlwaysHelperWaitText() {
		if( m_helperWaitText == null) {
			m_helperWaitText = new HelperWaitText();
		}
		return m_helperWaitText;
	}
	public void setHelperWaitText( HelperWaitText helper) {
		m_helperWaitText = helper;
	}

	public HelperWaitState getHelperWaitState() {
		return m_helperWaitState;
	}
	public HelperWaitState getAlwaysHelperWaitState() {
		if( m_helperWaitState == null) {
			m_helperWaitState = new HelperWaitState();
		}
		return m_helperWaitState;
	}
	public void setHelperWaitState( HelperWaitState helper) {
		m_helperWaitState = helper;
	}

	public HelperWebWait getHelperWebWait() {
		return m_helperWebWait;
	}
	public HelperWebWait getAlwaysHelperWebWait() {
		if( m_helperWebWait == null) {
			m_helperWebWait = new HelperWebWait();
		}
		return m_helperWebWait;
	}
	public void setHelperWebWait( HelperWebWait helper) {
		m_helperWebWait = helper;
	}

	public HelperWaitAudio getHelperWaitAudio() {
		return m_helperWaitAudio;
	}
	public HelperWaitAudio getAlwaysHelperWaitAudio() {
		if( m_helperWaitAudio == null) {
			m_helperWaitAudio = new HelperWaitAudio();
		}
		return m_helperWaitAudio;
	}
	public void setHelperWaitAudio( HelperWaitAudio helper) {
		m_helperWaitAudio = helper;
	}

	public HelperWaitObjectBase getHelperWaitObjectBase() {
		return m_helperWaitObjectBase;
	}
	public HelperWaitObjectBase getAlwaysHelperWaitObjectBase() {
		if( m_helperWaitObjectBase == null) {
			m_helperWaitObjectBase = new HelperWaitObjectBase();
		}
		return m_helperWaitObjectBase;
	}
	public void setHelperWaitObjectBase( HelperWaitObjectBase helper) {
		m_helperWaitObjectBase = helper;
	}


	/**
	 * Checks the fail message first, then each non-null helper in field order, and stops at the
	 * first hit. For example, a variable used only in the text helper costs one image-helper check
	 * before true is returned. With every helper null, only the fail message is searched.
	 */
	public boolean containsVariable( String variable) {
		VariableUtil varUtil = new VariableUtil( m_failMessage);
		if( varUtil.contains( variable)) {
			return true;
		}
		if( m_helperWaitImage != null && m_helperWaitImage.containsVariable( variable)) {
			return true;
		}
		if( m_helperWaitText != null && m_helperWaitText.containsVariable( variable)) {
			return true;
		}
		if( m_helperWaitState != null && m_helperWaitState.containsVariable( variable)) {
			return true;
		}
		if( m_helperWebWait != null && m_helperWebWait.containsVariable( variable)) {
			return true;
		}
		if( m_helperWaitAudio != null && m_helperWaitAudio.containsVariable( variable)) {
			return true;
		}
		if( m_helperWaitObjectBase != null && m_helperWaitObjectBase.containsVariable( variable)) {
			return true;
		}
		return false;
	}
	public void renameVariable( String variable, String replace) {
		// The fail message is rewritten first, then each helper that exists renames within its own
		// settings; null helpers are skipped, so no helper is created here.
		VariableUtil varUtil = new VariableUtil( m_failMessage);
		m_failMessage = varUtil.rename( variable,replace);
		if( m_helperWaitImage != null) { m_helperWaitImage.renameVariable( variable, replace); }
		if( m_helperWaitText != null) { m_helperWaitText.renameVariable( variable, replace); }
		if( m_helperWaitState != null) { m_helperWaitState.renameVariable( variable, replace); }
		if( m_helperWebWait != null) { m_helperWebWait.renameVariable( variable, replace); }
		if( m_helperWaitAudio != null) { m_helperWaitAudio.renameVariable( variable, replace); }
		if( m_helperWaitObjectBase != null) { m_helperWaitObjectBase.renameVariable( variable, replace); }
	}


	/**
	 * No branch links; a fresh empty array is returned on each call.
	 */
	public IBranchLink[] getElementBranches() {
		return new IBranchLink[0];
	}


	/**
	 * Every scalar field is overwritten from the node, then each helper is matched to a child node
	 * looked up by the tag "helper" and its class name.
	 */
	public void fromDataNode(DataNode dataNode) {
		m_activeHelperClassName = dataNode.getString( "ActiveHelperClassName");
		m_timeout = dataNode.getDouble( "Timeout");
		m_failOnTimeout = dataNode.getBool( "FailOnTimeout");
		m_isCheckPoint = dataNode.getBool( "CheckPoint");
		m_comment = dataNode.getString( "Comment");
		m_mainCategory = dataNode.getString( "MainCategory");
		m_errorCodeValue = dataNode.getInt( "ErrorCodeValue");
		m_errorType = dataNode.getString( "ErrorType");
		m_failMessage = dataNode.getString( "FailMessage");

		DataNode helpHelperWaitImage = dataNode.findChild( "helper", "HelperWaitImage");
		if( helpHelperWaitImage != null) {
			// Reuses the existing helper if there is one, creating it only when null, and then
			// loads the child node into it.
			getAlwaysHelperWaitImage();
			m_helperWaitImage.fromDataNode( helpHelperWaitImage);
		} else {
			// A helper with no child node is dropped, so loading a node without that child clears
			// any settings held before.
			m_helperWaitImage = null;
		}

		DataNode helpHelperWaitText = dataNode.findChild( "helper", "HelperWaitText");
		if( helpHelperWaitText != null) {
			getAlwaysHelperWaitText();
			m_helperWaitText.fromDataNode( helpHelperWaitText);
		} else {
			m_helperWaitText = null;
		}

		DataNode helpHelperWaitState = dataNode.findChild( "helper", "HelperWaitState");
		if( helpHelperWaitState != null) {
			getAlwaysHelperWaitState();
			m_helperWaitState.fromDataNode( helpHelperWaitState);
		} else {
			m_helperWaitState = null;
		}

		DataNode helpHelperWebWait = dataNode.findChild( "helper", "HelperWebWait");
		if( helpHelperWebWait != null) {
			getAlwaysHelperWebWait();
			m_helperWebWait.fromDataNode( helpHelperWebWait);
		} else {
			m_helperWebWait = null;
		}

		DataNode helpHelperWaitAudio = dataNode.findChild( "helper", "HelperWaitAudio");
		if( helpHelperWaitAudio != null) {
			getAlwaysHelperWaitAudio();
			m_helperWaitAudio.fromDataNode( helpHelperWaitAudio);
		} else {
			m_helperWaitAudio = null;
		}

		DataNode helpHelperWaitObjectBase = dataNode.findChild( "helper", "HelperWaitObjectBase");
		if( helpHelperWaitObjectBase != null) {
			getAlwaysHelperWaitObjectBase();
			m_helperWaitObjectBase.fromDataNode( helpHelperWaitObjectBase);
		} else {
			m_helperWaitObjectBase = null;
		}

	}

	/**
	 * Loads this element's fields first, then hands the same node to the wrapped script element.
	 */
	public void fromDataNode(DataNode dataNode, boolean recurse) {
		fromDataNode( dataNode);
		m_scriptElement.fromDataNode( dataNode);
	}


	/**
	 * Builds a fresh node tagged "command" and named "SimpleWaitEvent", then fills it through
	 * toDataNode(DataNode).
	 */
	public DataNode toDataNode() {
		DataNode dataNode = new DataNode( "command");
		dataNode.setName( "SimpleWaitEvent");
		return toDataNode( dataNode);
	}

	public DataNode toDataNode(DataNode dataNode) {
		// The wrapped script element writes its own data into the node first, and only when it
		// exists and its inner getScriptElement() returns null; this element's keys are put after
		// it.
		if( getScriptElement() != null && getScriptElement().getScriptElement() == null) {
			getScriptElement().toDataNode( dataNode);
		}
		dataNode.putString( "ActiveHelperClassName", m_activeHelperClassName);
		dataNode.putDouble( "Timeout", m_timeout);
		dataNode.putBool( "FailOnTimeout", m_failOnTimeout);
		dataNode.putBool( "CheckPoint", m_isCheckPoint);
		dataNode.putString( "Comment", m_comment);
		dataNode.putString( "MainCategory", m_mainCategory);
		dataNode.putInt( "ErrorCodeValue", m_errorCodeValue);
		dataNode.putString( "ErrorType", m_errorType);
		dataNode.putString( "FailMessage", m_failMessage);

		// Helper children are appended in a fixed order (image, text, state, web, audio, object
		// base) and only for helpers that exist, matching the children fromDataNode looks up.
		if( m_helperWaitImage != null) { dataNode.addChild( m_helperWaitImage.toDataNode()); }
		if( m_helperWaitText != null) { dataNode.addChild( m_helperWaitText.toDataNode()); }
		if( m_helperWaitState != null) { dataNode.addChild( m_helperWaitState.toDataNode()); }
		if( m_helperWebWait != null) { dataNode.addChild( m_helperWebWait.toDataNode()); }
		if( m_helperWaitAudio != null) { dataNode.addChild( m_helperWaitAudio.toDataNode()); }
		if( m_helperWaitObjectBase != null) { dataNode.addChild( m_helperWaitObjectBase.toDataNode()); }

		return dataNode;
	}

	/**
	 * Same as toDataNode(), but the recursive flag is passed down to each helper.
	 */
	public DataNode toDataNode(boolean recursive) {
		DataNode dataNode = new DataNode( "command");
		dataNode.setName( "SimpleWaitEvent");
		return toDataNode( dataNode, recursive);
	}

	/**
	 * Writes the same keys as toDataNode(DataNode); the only difference is that each helper
	 * serializes with the recursive flag.
	 */
	public DataNode toDataNode(DataNode dataNode, boolean recursive) {
		if( getScriptElement() != null && getScriptElement().getScriptElement() == null) {
			getScriptElement().toDataNode( dataNode);
		}
		dataNode.putString( "ActiveHelperClassName", m_activeHelperClassName);
		dataNode.putDouble( "Timeout", m_timeout);
		dataNode.putBool( "FailOnTimeout", m_failOnTimeout);
		dataNode.putBool( "CheckPoint", m_isCheckPoint);
		dataNode.putString( "Comment", m_comment);
		dataNode.putString( "MainCategory", m_mainCategory);
		dataNode.putInt( "ErrorCodeValue", m_errorCodeValue);
		dataNode.putString( "ErrorType", m_errorType);
		dataNode.putString( "FailMessage", m_failMessage);

		if( m_helperWaitImage != null) { dataNode.addChild( m_helperWaitImage.toDataNode( recursive)); }
		if( m_helperWaitText != null) { dataNode.addChild( m_helperWaitText.toDataNode( recursive)); }
		if( m_helperWaitState != null) { dataNode.addChild( m_helperWaitState.toDataNode( recursive)); }
		if( m_helperWebWait != null) { dataNode.addChild( m_helperWebWait.toDataNode( recursive)); }
		if( m_helperWaitAudio != null) { dataNode.addChild( m_helperWaitAudio.toDataNode( recursive)); }
		if( m_helperWaitObjectBase != null) { dataNode.addChild( m_helperWaitObjectBase.toDataNode( recursive)); }

		return dataNode;
	}


	/**
	 * Returns the shared static array itself rather than a copy, so changes made through it affect
	 * every instance.
	 */
	public String[] getVisisbleFields() {
		return s_visibleFields;
	}

}
