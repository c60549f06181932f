/*
 * Models a web-wait branch as a wrapper around one HelperWebWait. Loading rebuilds the helper from
 * a DataNode, and saving has the helper fill a node that is then renamed BranchWaitWeb. Unlike the
 * audio, image, state and text branches, it offers no property page.
 */
package com.mc.classic.script.panel.commands.branch;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperWebWait;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptBranch;
import com.mc.test.script.ScriptBranchComponent;

public class BranchWaitWeb extends BranchObject {
	protected static final String XML_TYPE = "BranchWaitWeb";

	protected HelperWebWait m_helperWaitWeb;

	public BranchWaitWeb(ElementVisual parent, String branchType, String branchName) {
		super(parent, branchType, branchName);

		//create the helper object only
		//no need for initialization since there isn't one
		m_helperWaitWeb = new HelperWebWait();
	}

	/**
	 * Parsing is optional, and when it is skipped or sets no helper, a fresh HelperWebWait is
	 * created so the getter returns an object.
	 */
	public BranchWaitWeb(ElementVisual parent, ScriptBranch scriptBranch, boolean parseXMLData) {
		super(parent, scriptBranch);
		if (parseXMLData) {
			fromScriptBranch();
		}
		if( m_helperWaitWeb == null ) {
			m_helperWaitWeb = new HelperWebWait();
		}			
	}	

	public BranchWaitWeb(ElementVisual parent, ScriptBranchComponent scriptBranch, boolean parseXMLData) {
		super(parent, scriptBranch);
		if (parseXMLData) {
			fromScriptBranch();
		}
		if( m_helperWaitWeb == null ) {
			m_helperWaitWeb = new HelperWebWait();
		}			
	}	

	public HelperWebWait getHelperWaitWeb() {
		return m_helperWaitWeb;
	}

	 protected void fromDataNodeInternal(DataNode captureNode) {

		 m_helperWaitWeb = new HelperWebWait(); 
		 m_helperWaitWeb.fromDataNode(captureNode);
	 }

	 /**
	  * Store string data into the <code>ScriptBranch</code>
	  */
	 protected DataNode toDataNode(DataNode waitWebNode) {

		 // Whatever node the helper returns is renamed and returned, so callers should use the
		 // result rather than the argument.
		 DataNode dataNode = m_helperWaitWeb.toDataNode(waitWebNode);
		 dataNode.setName(XML_TYPE);
		 return dataNode;
	 }

	 /**
	  * This method is used to get the property panel.
	  */
	 protected IPropertyPage getPropertyPageInternal() {

		 // No property panel for web wait
		 return null;
	 }


}
