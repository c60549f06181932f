/*
 * Holds the settings of a start-recording command: checkpoint flag, comment, capture type, frame
 * rate, video type and whether audio is included. It moves them to and from a DataNode under fixed
 * keys. Constructors either load from an existing script component or element, or push the
 * defaults into a new script element. The command has no children, return value, branches or
 * variables, so the variable methods report nothing and change nothing.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class StartRecording extends ElementVisual {

	public static String[] s_visibleFields = {"CheckPoint","Comment"};

	/**
	 * Defaults are no checkpoint, capture type VIDEO at frame rate 25, video type MPEG and no
	 * audio. They apply to new elements and to elements built with parseXMLData false.
	 */
	boolean		m_isCheckPoint = false;
	String		m_comment = "";
	String		m_captureType = "VIDEO";
	int			m_frameRate = 25;
	String		m_videoType = "MPEG";
	boolean		m_includeAudio = false;

	/**
	 * When parseXMLData is true, fromScriptElement runs after the field initializers, so the
	 * parsed values replace the defaults.
	 */
	public StartRecording( MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData) {
		super( metaScriptModel, scriptComponent);
		if( parseXMLData) {
			fromScriptElement();
		}
		if( m_scriptDisplay != null) {
			initDisplayInfo( true);
		}
	}

	public StartRecording( MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData) {
		super( metaScriptModel, scriptElement);
		if( parseXMLData) {
			fromScriptElement();
		}
		if( m_scriptDisplay != null) {
			initDisplayInfo( true);
		}
	}

	// Used when creating a new ElementVisual
	public StartRecording( MetaScriptModel metaScriptModel) {
		super( metaScriptModel, "StartRecording");
		// Called after the field initializers, so it sees the default settings.
		toScriptElement();
	}


	public boolean supportsChildren() {
		return false;
	}
	public boolean supportsReturn() {
		return false;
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

	public String getCaptureType() {
		return m_captureType;
	}
	public void setCaptureType( String newValue) {
		m_captureType = newValue;
	}

	public int getFrameRate() {
		return m_frameRate;
	}
	public void setFrameRate( int newValue) {
		m_frameRate = newValue;
	}

	public String getVideoType() {
		return m_videoType;
	}
	public void setVideoType( String newValue) {
		m_videoType = newValue;
	}

	public boolean getIncludeAudio() {
		return m_includeAudio;
	}
	public void setIncludeAudio( boolean newValue) {
		m_includeAudio = newValue;
	}


	/**
	 * No field of this command is searched for variables, so this always returns false, and
	 * renameVariable changes nothing.
	 */
	public boolean containsVariable( String variable) {
		return false;
	}
	public void renameVariable( String variable, String replace) {
	}


	public IBranchLink[] getElementBranches() {
		return new IBranchLink[0];
	}


	/**
	 * Every field is overwritten from the node; the defaults above survive only on elements that
	 * are never loaded.
	 */
	public void fromDataNode(DataNode dataNode) {
		m_isCheckPoint = dataNode.getBool( "CheckPoint");
		m_comment = dataNode.getString( "Comment");
		m_captureType = dataNode.getString( "CaptureType");
		m_frameRate = dataNode.getInt( "FrameRate");
		m_videoType = dataNode.getString( "VideoType");
		m_includeAudio = dataNode.getBool( "IncludeAudio");
	}

	/**
	 * This element's own fields are loaded before the wrapped script element reads the same node.
	 */
	public void fromDataNode(DataNode dataNode, boolean recurse) {
		fromDataNode( dataNode);
		m_scriptElement.fromDataNode( dataNode);
	}


	public DataNode toDataNode() {
		DataNode dataNode = new DataNode( "command");
		dataNode.setName( "StartRecording");
		return toDataNode( dataNode);
	}

	public DataNode toDataNode(DataNode dataNode) {
		// The wrapped script element writes into the node first, and only when it exists and its
		// inner getScriptElement() returns null.
		if( getScriptElement() != null && getScriptElement().getScriptElement() == null) {
			getScriptElement().toDataNode( dataNode);
		}
		dataNode.putBool( "CheckPoint", m_isCheckPoint);
		dataNode.putString( "Comment", m_comment);
		dataNode.putString( "CaptureType", m_captureType);
		dataNode.putInt( "FrameRate", m_frameRate);
		dataNode.putString( "VideoType", m_videoType);
		dataNode.putBool( "IncludeAudio", m_includeAudio);
		return dataNode;
	}

	public DataNode toDataNode(boolean recursive) {
		DataNode dataNode = new DataNode( "command");
		dataNode.setName( "StartRecording");
		return toDataNode( dataNode, recursive);
	}

	/**
	 * Writes exactly what toDataNode(DataNode) writes; with no child nodes, the recursive flag has
	 * no effect.
	 */
	public DataNode toDataNode(DataNode dataNode, boolean recursive) {
		if( getScriptElement() != null && getScriptElement().getScriptElement() == null) {
			getScriptElement().toDataNode( dataNode);
		}
		dataNode.putBool( "CheckPoint", m_isCheckPoint);
		dataNode.putString( "Comment", m_comment);
		dataNode.putString( "CaptureType", m_captureType);
		dataNode.putInt( "FrameRate", m_frameRate);
		dataNode.putString( "VideoType", m_videoType);
		dataNode.putBool( "IncludeAudio", m_includeAudio);
		return dataNode;
	}


	/**
	 * Returns the shared static array itself, so changes made through it affect every instance.
	 */
	public String[] getVisisbleFields() {
		return s_visibleFields;
	}

}
