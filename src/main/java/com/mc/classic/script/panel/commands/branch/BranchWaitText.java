/*
 * Models a text-wait branch as a wrapper around one HelperWaitText holding its data. Loading
 * replaces the helper with a fresh one filled from a DataNode. Saving lets the helper write into a
 * node that is then renamed BranchWaitText. Its property page also takes the meta script model
 * from m_elementVisual, which the other branch panels do not.
 */
package com.mc.classic.script.panel.commands.branch;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperWaitText;
import com.mc.classic.script.panel.ui.panels.property.WaitTextPanel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptBranch;
import com.mc.test.script.ScriptBranchComponent;

public class BranchWaitText extends BranchObject {
	protected static final String XML_TYPE = "BranchWaitText";

	protected HelperWaitText m_helperWaitText;

	public BranchWaitText(ElementVisual parent, String branchType, String branchName) {
		super(parent, branchType, branchName);

		//create the helper object only
		//no need for initialization since there isn't one
		m_helperWaitText = new HelperWaitText();
	}

	/**
	 * The null check after optional parsing gives the branch a helper even when parseXMLData is
	 * false.
	 */
	public BranchWaitText(ElementVisual parent, ScriptBranch scriptBranch, boolean parseXMLData) {
		super(parent, scriptBranch);
		if (parseXMLData) {
			fromScriptBranch();
		}
		if( m_helperWaitText == null ) {
			m_helperWaitText = new HelperWaitText();
		}			
	}	

	public BranchWaitText(ElementVisual parent, ScriptBranchComponent scriptBranch, boolean parseXMLData) {
		super(parent, scriptBranch);
		if (parseXMLData) {
			fromScriptBranch();
		}
		if( m_helperWaitText == null ) {
			m_helperWaitText = new HelperWaitText();
		}			
	}	

	public HelperWaitText getHelperWaitText() {
		return m_helperWaitText;
	}

	 protected void fromDataNodeInternal(DataNode captureNode) {

		 // Replacing rather than reusing the helper keeps values from an earlier load out of this
		 // one.
		 m_helperWaitText = new HelperWaitText(); 
		 m_helperWaitText.fromDataNode(captureNode);
	 }

	 /**
	  * Store string data into the <code>ScriptBranch</code>
	  */
	 protected DataNode toDataNode(DataNode waitTextNode) {

		 // The node the helper returns, not necessarily the argument, is the one that is renamed
		 // and handed back.
		 DataNode dataNode = m_helperWaitText.toDataNode(waitTextNode);
		 dataNode.setName(XML_TYPE);
		 return dataNode;
	 }

	 /**
	  * This method is used to get the property panel.
	  */
	 protected IPropertyPage getPropertyPageInternal() {

		 WaitTextPanel waitTextPanel = null;

		 waitTextPanel = new WaitTextPanel(m_elementVisual.getMetaScriptModel(), this);
		 return waitTextPanel;
	 }


}
