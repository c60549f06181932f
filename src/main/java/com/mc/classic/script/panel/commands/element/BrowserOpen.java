/*
 * Models the script command that opens a browser, holding the URL, two browser-session flags, a
 * web-agent flag, a checkpoint flag and a comment alongside the inherited script element. The
 * fields travel to and from a DataNode named BrowserOpen under the keys URL, ClearCache,
 * CloseAllBrowserSessions, OpenWithWebAgent, CheckPoint and Comment. The fromDataNode and
 * toDataNode methods must keep these key names identical, or saved values will not round-trip. The
 * command has no children, return value, branches or variable references.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class BrowserOpen extends ElementVisual {
	
	/**
	 * Field names handed out by getVisisbleFields; URL, ClearCache and CloseAllBrowserSessions are
	 * left out, so only these three are listed.
	 */
	public static String s_visibleFields[] = {"OpenWithWebAgent", "CheckPoint", "Comment"};
	
	String m_url = "";
	boolean m_clearCache = false;
	boolean m_closeAllBrowserSessions = false;
	boolean m_OpenWithWebAgent = false;
	boolean m_isCheckPoint = false;
	String m_comment = "";
	
	/**
	 * With initForm false the fields keep their defaults (empty URL and comment, all flags false)
	 * instead of being filled by fromScriptElement; display info is set up only when
	 * m_scriptDisplay is non-null.
	 */
	public BrowserOpen(MetaScriptModel model, ScriptComponent parent, boolean initForm) {
		super (model, parent);
		if (initForm) fromScriptElement();
		if (m_scriptDisplay != null) initDisplayInfo(true);
	}
	
	public BrowserOpen(MetaScriptModel model, ScriptElement element, boolean initForm) {
		super(model, element);
		if (initForm) fromScriptElement();
		if (m_scriptDisplay != null) initDisplayInfo(true);		
	}
	
	/**
	 * Builds a new element under the name BrowserOpen, then calls toScriptElement so it starts
	 * from the field defaults.
	 */
	public BrowserOpen(MetaScriptModel model) {
		super(model, "BrowserOpen");
		toScriptElement();
	}
	
	@Override public boolean supportsChildren() {return false;}
	@Override public boolean supportsReturn() {return false;}
	
	public String getURL() {
		return m_url;
	}
	
	public void setURL(String newValue) {
		m_url = newValue;
	}
	
	public boolean getClearCache() {
		return m_clearCache;
	}
	
	public void setClearCache(boolean newValue) {
		m_clearCache = newValue;
	}
	
	public boolean getCloseAllBrowserSessions() {
		return m_closeAllBrowserSessions;
	}
	
	public void setCloseAllBrowserSessions(boolean newValue) {
		m_closeAllBrowserSessions = newValue;
	}
	
	public boolean getOpenWithWebAgent(){
		return m_OpenWithWebAgent;
	}
	
	public void setOpenWithWebAgent(boolean newValue) {
		m_OpenWithWebAgent = newValue;
	}
	
	@Override public boolean getCheckPoint() {return m_isCheckPoint;}
    @Override public void setCheckPoint(boolean newValue) {m_isCheckPoint = newValue;}
    
    @Override public String getComment() {return m_comment;}
    @Override public void setComment(String newValue) {m_comment = newValue;}
	
	@Override
	public boolean containsVariable(String variable) {return false;}

	@Override
	public void renameVariable(String variable, String replace) {}

	@Override
	public IBranchLink[] getElementBranches() {
		return new IBranchLink[0];
	}

	@Override
	public void fromDataNode(DataNode node) {
		// Every field is overwritten from the node, so a value from an earlier load or setter does
		// not survive a reload.
		m_url = node.getString("URL");
		m_clearCache = node.getBool("ClearCache");
		m_closeAllBrowserSessions = node.getBool("CloseAllBrowserSessions");
		m_OpenWithWebAgent = node.getBool("OpenWithWebAgent");
		m_isCheckPoint = node.getBool("CheckPoint");
		m_comment = node.getString("Comment");	
	}

	@Override
	public void fromDataNode(DataNode node, boolean includeBase) {
		fromDataNode(node);
		// The same node is read twice, first for this command's own keys and then by the script
		// element; includeBase is not consulted.
		m_scriptElement.fromDataNode(node);
	}

	@Override
	public DataNode toDataNode() {
		DataNode block = new DataNode("command");
		block.setName("BrowserOpen");
		return toDataNode(block);
	}
	
	/**
	 * Base data is written only when getScriptElement is non-null and its own getScriptElement
	 * returns null. The short-circuiting checks avoid calling methods on null. The command keys
	 * are then put into the same block, so a base key with the same name would be overwritten.
	 */
	public DataNode toDataNode(DataNode block) {
		if(getScriptElement() != null)
		{
			if(getScriptElement().getScriptElement() == null){
				getScriptElement().toDataNode(block);
			}
		}		
		block.putString("URL", m_url);	 
		block.putBool("ClearCache", m_clearCache);
		block.putBool("CloseAllBrowserSessions",m_closeAllBrowserSessions);
		block.putBool("OpenWithWebAgent", m_OpenWithWebAgent);
		block.putBool("CheckPoint", m_isCheckPoint);
		block.putString("Comment", m_comment);		
		return block;
	}

	@Override
	public DataNode toDataNode(boolean includeBase) {
		DataNode block = new DataNode("command");
		block.setName("BrowserOpen");
		return toDataNode(block, includeBase);
	}

	/**
	 * Writes the same keys in the same order as toDataNode(DataNode); includeBase does not change
	 * the output.
	 */
	public DataNode toDataNode(DataNode block, boolean includeBase) {
		if(getScriptElement() != null)
		{
			if(getScriptElement().getScriptElement() == null){
				getScriptElement().toDataNode(block);
			}
		}			
		block.putString("URL", m_url);	 
		block.putBool("ClearCache", m_clearCache);
		block.putBool("CloseAllBrowserSessions",m_closeAllBrowserSessions);
		block.putBool("OpenWithWebAgent", m_OpenWithWebAgent);
		block.putBool("CheckPoint", m_isCheckPoint);
		block.putString("Comment", m_comment);		
		return block;
	}
	
	@Override
	public String[] getVisisbleFields() {
		return s_visibleFields;
	}
}
