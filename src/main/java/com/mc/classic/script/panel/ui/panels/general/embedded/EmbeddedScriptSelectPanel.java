package com.mc.classic.script.panel.ui.panels.general.embedded;

import com.mc.classic.script.panel.ScriptPanelCommons;
import com.mc.classic.script.panel.ui.panels.general.ScriptSelectPanel;
import com.mc.classic.ui.components.phone.select.PhoneSelectPanel;
import com.mc.studio.views.sidebar.panels.PanelParent;

import java.awt.Component;

/**
 * We override methods to inject our own panels
 *
 */
public class EmbeddedScriptSelectPanel extends ScriptSelectPanel {

	EmbeddedScriptContainer m_embeddedScriptContainer;
	
	public EmbeddedScriptSelectPanel(PanelParent parent) {
		super(parent);
	}

	public EmbeddedScriptSelectPanel(PanelParent parent, PhoneSelectPanel phoneSelectPanel) {
		this(parent, phoneSelectPanel, null);
	}
	
	public EmbeddedScriptSelectPanel(PanelParent parent, PhoneSelectPanel phoneSelectPanel, Component containingComponent) {
		super(parent, phoneSelectPanel, containingComponent);
	}

	/**
     * Create an EmbeddedScriptPanel object for script IDs, otherwise return the ad hoc panel
     */
    @Override
    public PanelParent createPanel(String elementID) {
        // Only IDs beginning with 'S' get a new panel; every other ID, the empty one too, shares
        // the single ad hoc panel.
        if (!elementID.isEmpty() && elementID.charAt(0) == 'S') {
             // Passing this lets the new panel reach the container held here.
             return new EmbeddedScriptPanel(m_parentPanel, ScriptPanelCommons.getInstance().getScriptManager(), 
            		 this, elementID, m_phoneSelectPanel);
        }
        return m_adHocPanel;
    }

	public EmbeddedScriptContainer getEmbeddedScriptContainer() {
		return m_embeddedScriptContainer;
	}

	public void setEmbeddedScriptContainer(EmbeddedScriptContainer embeddedScriptContainer) {
		m_embeddedScriptContainer = embeddedScriptContainer;
	}
}
