package com.mc.classic.script.panel.ui.panels.module;

import com.mc.classic.script.panel.model.RootWrapper;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.ui.panels.general.OuterNavigationPanel;
import com.mc.classic.script.panel.ui.panels.general.ScriptSelectPanel;
import com.mc.studio.views.sidebar.panels.PanelParent;

/**
 * This module is a surrogate for the ScriptingLayout in the MainFrame.
 * However it can be created multiple times and inserted into the Dashboard.
 *
 */
public class ScriptModule {

	private OuterNavigationPanel m_outerNavigationPanel;
	protected ScriptSelectPanel m_scriptSelectPanel;
	protected ScriptManager m_scriptManager;
	protected PanelParent m_panelParent;
	protected ScriptManager.ScriptingType m_scriptingType;

	
	public ScriptModule(PanelParent parent, ScriptManager.ScriptingType type, String InitialPanelID) {
		m_panelParent = parent;
		m_scriptingType = type;
		initScriptModule(InitialPanelID);
	}

	/**
	 * Create and link Scripting components
	 */
	protected void initScriptModule(String InitialPanelID) {
		// =============================================================
		// create main components used by the ScriptingLayout
		// =============================================================
		m_scriptManager = new ScriptManager(m_panelParent.getDataAccess(), m_panelParent.getMainFrame(), m_scriptingType);
		m_scriptSelectPanel = new ScriptSelectPanel(m_panelParent);

		// =============================================================
		// "Wire" them together
		//   Navigation panel also creates navigationTree which sends panels to the CardLayout
		// =============================================================
		if (m_outerNavigationPanel == null) {
			// The field is always null while the constructor runs, so construction takes this
			// branch; reinit only applies if initScriptModule is called again.
			m_outerNavigationPanel = new OuterNavigationPanel(m_panelParent, m_scriptManager, m_scriptSelectPanel);
		} else {
			m_outerNavigationPanel.reinit(m_panelParent, m_scriptManager, m_scriptSelectPanel);
		}

		// Both links are set before the tree thread starts, so initializeTree can use them.
		m_scriptManager.setVDLPackageNavigation(m_outerNavigationPanel.getVDLPackageNavigation());
		m_scriptManager.setScriptSelectPanel(m_scriptSelectPanel);


		// build the tree in the background, then select its root
		new Thread() {
			@Override
			public void run() {
				m_scriptManager.initializeTree();
				RootWrapper root = (RootWrapper) m_scriptManager.getRootWrapper();
				if (root != null) {
					root.selectInTree();
				}
			}
		}.start();
		
	}


	public OuterNavigationPanel getNavigationPanel() {
		return m_outerNavigationPanel;
	}


	public ScriptSelectPanel getScriptingPanel() {
		return m_scriptSelectPanel;
	}


	/**
	 * Instruct the model that it's elements should be cleaned up
	 */
	public void cleanup() {
		m_scriptManager.cleanup();
	}


	public ScriptManager getScriptManager() {
		return m_scriptManager;
	}


	public boolean isVisible() {
		return m_outerNavigationPanel.isVisible();
	}
}
