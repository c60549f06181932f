package com.mc.scripting.ui.common.features.utilities.views;

import com.mc.scripting.ui.common.features.utilities.controllers.ScriptingUtilityController;
import com.mc.ui.framework.components.panels.TitledEditor;
import com.mc.ui.framework.components.tabs.Tab;

import java.awt.BorderLayout;

/**
 * ScriptingUtilityTab handles events from tabs and provides access to tab icons and content.
 */
public class ScriptingUtilityTab extends Tab {

	private static final long serialVersionUID = 1L;

	/** The controller for this tab. */
	protected final ScriptingUtilityController m_controller;

	/** The editor with tab content. */
	protected final TitledEditor m_titledEditor;

	/**
	 * Constructs a ScriptingUtilityTab.
	 * 
	 * @param controller
	 *            - the controller for this tab
	 */
	public ScriptingUtilityTab(ScriptingUtilityController controller) {
		// This runs inside the controller's constructor, so the name, tooltip and icon come from a
		// controller that is not fully built.
		super(controller.getIcon16(), controller.getName(), controller.getTooltip(), false);
		m_controller = controller;
		m_titledEditor = new TitledEditor();
	}

	/** Sets the title for this tab.
	 * 
	 * @param title - the new title.
	 * */
	public void setTitle(String title) {
		m_titledEditor.setTitle(title);
	}

	protected void initTabContent() {
		// Title, icon and content are read when this runs, not at construction, so they reflect
		// the fully built controller.
		m_titledEditor.setTitle(m_controller.getName());
		m_titledEditor.setTitleIcon(m_controller.getIcon24());
		m_titledEditor.setContentPanel(m_controller.getUtilityPanel());

		setLayout(new BorderLayout());
		add(m_titledEditor, BorderLayout.CENTER);
	}

	@Override
	protected void handleTabFocusChanged(boolean isFocused) {
		super.handleTabFocusChanged(isFocused);
		// Passing this tab as source stops the controller from refocusing the tab and recursing.
		m_controller.handleFocusChanged(this, isFocused);
	}
}
