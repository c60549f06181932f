package com.mc.scripting.ui.scheduling.views;

import com.mc.studio.features.manager.PanelProvider;

import javax.swing.JPanel;

/**
 * Panel provider for schedule test cases; it provides no editor panel.
 *
 */
public class ScheduleTestcasePanelProvider implements PanelProvider {

	/**
	 * Returning null means this provider never supplies an editor panel.
	 */
	@Override
	public JPanel createEditor(Object panelContext) {
		return null;
	}
}
