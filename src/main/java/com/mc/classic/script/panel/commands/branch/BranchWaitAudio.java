/*
 * Models an audio-wait branch of a script command as a thin wrapper around one HelperWaitAudio,
 * which holds the branch's data. Loading replaces the helper with a fresh one filled from a
 * DataNode. Saving lets the helper write into a node and then renames that node to the branch
 * type. The property page is a WaitAudioPanel built over this branch.
 */
package com.mc.classic.script.panel.commands.branch;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperWaitAudio;
import com.mc.classic.script.panel.ui.panels.property.WaitAudioPanel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptBranch;
import com.mc.test.script.ScriptBranchComponent;

public class BranchWaitAudio extends BranchObject {
	protected static final String XML_TYPE = "BranchWaitAudio";

	protected HelperWaitAudio m_helperWaitAudio;

	public BranchWaitAudio(ElementVisual parent, String branchType, String branchName) {
		super(parent, branchType, branchName);

		//create the helper object only
		//no need for initialization since there isn't one
		m_helperWaitAudio = new HelperWaitAudio();
	}

	/**
	 * Because the field has no initializer, the null check below gives each instance a helper even
	 * when parseXMLData is false or parsing sets none, so the getter has an object to return after
	 * construction.
	 */
	public BranchWaitAudio(ElementVisual parent, ScriptBranch scriptBranch, boolean parseXMLData) {
		super(parent, scriptBranch);
		if (parseXMLData) {
			fromScriptBranch();
		}
		if( m_helperWaitAudio == null ) {
			m_helperWaitAudio = new HelperWaitAudio();
		}			
	}	

	public BranchWaitAudio(ElementVisual parent, ScriptBranchComponent scriptBranch, boolean parseXMLData) {
		super(parent, scriptBranch);
		if (parseXMLData) {
			fromScriptBranch();
		}
		if( m_helperWaitAudio == null ) {
			m_helperWaitAudio = new HelperWaitAudio();
		}			
	}	

	public HelperWaitAudio getHelperWaitAudio() {
		return m_helperWaitAudio;
	}

	 protected void fromDataNodeInternal(DataNode captureNode) {

		 // A new helper for each load means no values from an earlier load carry over into this
		 // one.
		 m_helperWaitAudio = new HelperWaitAudio(); 
		 m_helperWaitAudio.fromDataNode(captureNode);
	 }

	 /**
	  * Store string data into the <code>ScriptBranch</code>
	  */
	 protected DataNode toDataNode(DataNode waitAudioNode) {

		 DataNode helperNode = m_helperWaitAudio.toDataNode(waitAudioNode);
		 helperNode.setName(XML_TYPE);
		 return helperNode;
	 }

	 /**
	  * This method is used to get the property panel.
	  */
	 protected IPropertyPage getPropertyPageInternal() {

		 WaitAudioPanel waitAudioPanel = null;

		 waitAudioPanel = new WaitAudioPanel(this);
		 return waitAudioPanel;
	 }


}
