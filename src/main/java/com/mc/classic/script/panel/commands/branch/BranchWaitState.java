/*
 * Models a state-wait branch as a wrapper around one HelperWaitState. Loading rebuilds the helper
 * from a DataNode. Saving has the helper write into the given node and names it BranchWaitState.
 * The property page is a WaitStatePanel over this branch.
 */
package com.mc.classic.script.panel.commands.branch;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperWaitState;
import com.mc.classic.script.panel.ui.panels.property.WaitStatePanel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.common.DataNode;
import com.mc.test.script.ScriptBranchComponent;

public class BranchWaitState extends BranchObject {
	protected static final String XML_TYPE = "BranchWaitState";

	protected HelperWaitState m_helperWaitState;

	public BranchWaitState(ElementVisual parent, String branchType, String branchName) {
		super(parent, branchType, branchName);

		//create the helper object only
		//no need for initialization since there isn't one
		m_helperWaitState = new HelperWaitState();
	}

	/**
	 * This is the only constructor that takes stored data, and it falls back to a fresh helper
	 * when parsing is skipped or sets none.
	 */
	public BranchWaitState(ElementVisual parent, ScriptBranchComponent scriptBranch, boolean parseXMLData) {
		super(parent, scriptBranch);
		if (parseXMLData) {
			fromScriptBranch();
		}
		if( m_helperWaitState == null ) {
			m_helperWaitState = new HelperWaitState();
		}			
	}	

	public HelperWaitState getHelperWaitState() {
		return m_helperWaitState;
	}

	 protected void fromDataNodeInternal(DataNode captureNode) {

		 m_helperWaitState = new HelperWaitState(); 
		 m_helperWaitState.fromDataNode(captureNode);
	 }

	 /**
	  * Store string data into the <code>ScriptBranch</code>
	  */
	 protected DataNode toDataNode(DataNode waitStateNode) {

		 // The helper's return value is ignored here, so the node passed in is the one that is
		 // renamed and returned.
		 m_helperWaitState.toDataNode(waitStateNode);
		 waitStateNode.setName(XML_TYPE);
		 return waitStateNode;
	 }

	 /**
	  * This method is used to get the property panel.
	  */
	 protected IPropertyPage getPropertyPageInternal() {

		 WaitStatePanel waitStatePanel = null;

		 waitStatePanel = new WaitStatePanel(this);
		 return waitStatePanel;
	 }

}
