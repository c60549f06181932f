/*
 * Fills the shared embedded container with a script editor and keeps that container's top and left
 * slots showing only the panel currently visible. initGUI builds the body: a horizontal row
 * holding either the test-suite panel or the script display, optionally followed by the phone
 * select panel. It also pushes the model's action panel into the container's top slot and, for
 * ordinary scripts, a ScriptCommands palette into the left or top slot. panelVisible puts the
 * slots back and panelInvisible empties them, so panels that share one select panel hand the slots
 * over as they are shown and hidden.
 */
package com.mc.classic.script.panel.ui.panels.general.embedded;

import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.scriptmodel.monitorscript.MonitorScriptModel;
import com.mc.classic.script.panel.testsuitemodel.TestSuiteModel;
import com.mc.classic.script.panel.ui.panels.general.PhoneScriptSelectPanel;
import com.mc.classic.script.panel.ui.panels.general.ScriptPanel;
import com.mc.classic.ui.components.phone.select.PhoneSelectPanel;
import com.mc.obmodel.Scriptset;
import com.mc.studio.components.jgoviews.scriptcommands.ScriptCommands;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.ui.framework.UIDefines;

import javax.swing.BoxLayout;

public class EmbeddedScriptPanel extends ScriptPanel {
	private EmbeddedScriptSelectPanel m_embeddedScriptSelectPanel;
	private ScriptCommands m_scriptCommands;

	public EmbeddedScriptPanel(PanelParent parent, ScriptManager scriptManager,
			EmbeddedScriptSelectPanel scriptSelectPanel, String elementID) {
		this(parent, scriptManager, scriptSelectPanel, elementID , null);
	}

	
	public EmbeddedScriptPanel(PanelParent parent, ScriptManager scriptManager,
			EmbeddedScriptSelectPanel scriptSelectPanel, String elementID, PhoneSelectPanel phoneSelectPanel) {
		super(parent, scriptManager, scriptSelectPanel, elementID, phoneSelectPanel);
	}
	
	/**
	 * Creates and adds the scriptActionPanel, the scriptDisplay and phoneselectPanel
	 * 
	 */
	@Override
	protected void initGUI(Scriptset scriptset) {
		// The cast reaches the container held by the select panel. Every slot update below goes
		// through that container, not through this panel.
		m_embeddedScriptSelectPanel = (EmbeddedScriptSelectPanel)m_scriptSelectPanel;
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setBackground(UIDefines.COLOR_PANEL_BACKGROUND);

		
		// Test suites get no ScriptCommands, so m_scriptCommands stays null and panelVisible later
		// leaves the left slot alone.
		if (scriptset.getIsTestsuite()) {
			if (m_phoneSelectPanel == null) {
				m_phoneSelectPanel = new PhoneScriptSelectPanel(this, m_commonModel);
			}
			m_embeddedScriptSelectPanel.getEmbeddedScriptContainer().setTopComponent(m_commonModel.getActionPanel());
			add(((TestSuiteModel)m_commonModel).getTestSuitePanel());
			
			if (m_addPhoneSelectPanel) {
				add(m_phoneSelectPanel);
			}
		}
		else {
			MetaScriptModel metaScriptModel = (MetaScriptModel)m_commonModel;
			boolean isMonitorEditor = false;
			if (metaScriptModel instanceof MonitorScriptModel) {
				isMonitorEditor = true;
			}
			m_scriptCommands = new ScriptCommands(scriptset, isMonitorEditor);
			
			if (m_phoneSelectPanel == null) {
				m_phoneSelectPanel = new PhoneScriptSelectPanel(this, m_commonModel);
			}
			
			// Placement follows the command anchor. "West" or any unrecognised anchor uses the
			// left slot, "North" uses the top slot, and "East" or "South" leaves the commands out
			// of the container.
			if ("West".equals(m_scriptCommands.getAnchorName())) {
				m_embeddedScriptSelectPanel.getEmbeddedScriptContainer().setLeftComponent(m_scriptCommands);
			} else if ("East".equals(m_scriptCommands.getAnchorName())) {
				// do nothing
			} else if ("North".equals(m_scriptCommands.getAnchorName())) {
				m_embeddedScriptSelectPanel.getEmbeddedScriptContainer().setTopComponent(m_scriptCommands);
			} else if ("South".equals(m_scriptCommands.getAnchorName())) {
				// do nothing
			} else {
				m_embeddedScriptSelectPanel.getEmbeddedScriptContainer().setLeftComponent(m_scriptCommands);
			}
			m_embeddedScriptSelectPanel.getEmbeddedScriptContainer().setTopComponent(metaScriptModel.getActionPanel());
			// The display goes into this panel's X_AXIS box. The phone select panel, when added,
			// sits to its right.
			add(metaScriptModel.getScriptDisplay());
			
			if (m_addPhoneSelectPanel) {
				add(m_phoneSelectPanel);
			}
		}
	}

	@Override
	public void panelVisible() {
		super.panelVisible();
		// panelInvisible cleared both slots, so they are filled again here each time this panel
		// becomes visible.
		if (m_scriptCommands != null) {
			m_embeddedScriptSelectPanel.getEmbeddedScriptContainer().setLeftComponent(m_scriptCommands);
		}
		m_embeddedScriptSelectPanel.getEmbeddedScriptContainer().setTopComponent(m_commonModel.getActionPanel());
	}

	@Override
	public void panelInvisible() {
		super.panelInvisible();
		// Passing null only removes the current component, which leaves each slot empty for the
		// next panel.
		m_embeddedScriptSelectPanel.getEmbeddedScriptContainer().setLeftComponent(null);
		m_embeddedScriptSelectPanel.getEmbeddedScriptContainer().setTopComponent(null);
	}
}
