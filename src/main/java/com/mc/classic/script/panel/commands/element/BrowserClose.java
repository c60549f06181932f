/*
 * Models a script command that closes the browser; it holds no branches or children, and its
 * clear-cache flag, checkpoint flag and comment round-trip through DataNode under matching keys.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class BrowserClose extends ElementVisual {
	/**
	 * ClearCache is persisted but not listed for display.
	 */
	static public String[] s_visibleFields = new String[] { "CheckPoint", "Comment" };
	
	boolean 	m_clearCache = false;
	boolean 	m_isCheckPoint = false;
	String 		m_comment = "";

	/**
	 * Fields are parsed only when requested, and display setup runs only if a display exists.
	 */
	public BrowserClose(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData) {
		super(metaScriptModel, scriptComponent);

		if(parseXMLData)
			fromScriptElement();
		
		if(m_scriptDisplay != null)
			initDisplayInfo(true);
	} // end BrowserClose(3-arg)
	
	public BrowserClose(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData) {
		super(metaScriptModel, scriptElement);

		if(parseXMLData)
			fromScriptElement();
		
		if(m_scriptDisplay != null)
			initDisplayInfo(true);
	} // end BrowserClose(3-arg)
	
	/**
	 * Creates a fresh element named "BrowserClose" and converts it to a script element right away.
	 */
	public BrowserClose(MetaScriptModel metaScriptModel) {
		super(metaScriptModel, "BrowserClose");
		toScriptElement();
	} // end BrowserClose(1-arg)
	
	@Override
	public boolean supportsChildren() { return(false); }
	@Override
	public boolean supportsReturn() { return(false); }
	
	public boolean getClearCache() {
		return(m_clearCache);
	}

	public void setClearCache(boolean newValue) {
		m_clearCache = newValue;
	}

	@Override
	public boolean getCheckPoint() {
		return(m_isCheckPoint);
	}

	@Override
	public void setCheckPoint(boolean newValue) {
		m_isCheckPoint = newValue;
	}

	@Override
	public String getComment() {
		return(m_comment);
	}

	@Override
	public void setComment(String newValue) {
		m_comment = newValue;
	}

	/**
	 * No field holds text, so no variable can be referenced and renaming does nothing.
	 */
	@Override
	public boolean containsVariable(String variable) {
		return(false);
	}
	
	@Override
	public void renameVariable(String variable, String replace) {
	}
	
	@Override
	public IBranchLink[] getElementBranches() {
		// A new empty array is returned on each call.
		IBranchLink [] allBranches = new IBranchLink[0];
		return(allBranches);
	}
	
	@Override
	public void fromDataNode(DataNode dataNode) {
		m_clearCache = dataNode.getBool("ClearCache");
		m_isCheckPoint = dataNode.getBool("CheckPoint");
		m_comment = dataNode.getString("Comment");
	}
	
	@Override
	public void fromDataNode(DataNode dataNode, boolean recurse) {
		fromDataNode(dataNode);
		m_scriptElement.fromDataNode(dataNode);
	}
	
	@Override
	public DataNode toDataNode() {
		DataNode dataNode = new DataNode("command");
		dataNode.setName("BrowserClose");
		return(toDataNode(dataNode));
	}
	
	public DataNode toDataNode(DataNode dataNode) {
		// The script element's own data is written only when it has no backing model element.
		if(getScriptElement() != null && getScriptElement().getScriptElement() == null)
			getScriptElement().toDataNode(dataNode);

		dataNode.putBool("ClearCache", m_clearCache);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);

		return(dataNode);
	} // end toDataNode(1-arg)


	@Override
	public DataNode toDataNode(boolean recursive) {
		DataNode dataNode = new DataNode("command");
		dataNode.setName("BrowserClose");
		
		return(toDataNode(dataNode, recursive));
	}
	
	/**
	 * Writes the same fields as the one-argument version; with no branches, the recursive flag
	 * changes nothing.
	 */
	public DataNode toDataNode(DataNode dataNode, boolean recursive) {
		if(getScriptElement() != null && getScriptElement().getScriptElement() == null)
			getScriptElement().toDataNode(dataNode);
		
		dataNode.putBool("ClearCache", m_clearCache);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
	
		return(dataNode);
	} // end toDataNode(2-arg)
	
	@Override
	public String[] getVisisbleFields() {
		return s_visibleFields;
	}
} // end BrowserClose{}
