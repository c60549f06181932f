/*
 * Models an image-wait branch as a wrapper around one HelperWaitImage that holds its data. Loading
 * rebuilds the helper from a DataNode. Saving writes the helper into a node and tags it with the
 * category "branch" and the name BranchWaitImage. Editing goes through a WaitImagePanel built over
 * this branch.
 */
package com.mc.classic.script.panel.commands.branch;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.script.panel.ui.panels.property.WaitImagePanel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptBranch;
import com.mc.test.script.ScriptBranchComponent;

public class BranchWaitImage extends BranchObject {
	protected static final String XML_TYPE = "BranchWaitImage";

	protected HelperWaitImage m_helperWaitImage;

	public BranchWaitImage(ElementVisual parent, String branchType,
			String branchName) {
		super(parent, branchType, branchName);
		m_helperWaitImage = new HelperWaitImage();
	}

	/**
	 * Whether or not the XML is parsed, the null check afterwards makes sure a helper exists,
	 * since no field initializer creates one.
	 */
	public BranchWaitImage(ElementVisual parent, ScriptBranch scriptBranch,
			boolean parseXMLData) {
		super(parent, scriptBranch);
		if (parseXMLData) {
			fromScriptBranch();
		}

		if (m_helperWaitImage == null) {
			m_helperWaitImage = new HelperWaitImage();
		}
	}

	public BranchWaitImage(ElementVisual parent,
			ScriptBranchComponent scriptBranch, boolean parseXMLData) {
		super(parent, scriptBranch);
		if (parseXMLData) {
			fromScriptBranch();
		}

		if (m_helperWaitImage == null) {
			m_helperWaitImage = new HelperWaitImage();
		}
	}

	public HelperWaitImage getHelperWaitImage() {
		return m_helperWaitImage;
	}

	@Override
	protected void fromDataNodeInternal(DataNode captureNode) {
		this.m_helperWaitImage = new HelperWaitImage();
		this.m_helperWaitImage.fromDataNode(captureNode);
	}

	@Override
	protected DataNode toDataNode(DataNode waitImageNode) {
		DataNode dataNode = m_helperWaitImage.toDataNode(waitImageNode);
		// Unlike the audio, state, text and web branches here, the image branch also sets the
		// category on the saved node.
		dataNode.setCategory("branch");
		dataNode.setName(XML_TYPE);

		return dataNode;
	}

	@Override
	protected IPropertyPage getPropertyPageInternal() {
		WaitImagePanel waitImagePanel = null;
		waitImagePanel = new WaitImagePanel(this);
		return waitImagePanel;
	}
}
