/*
 * Supplies the sidebar editor for the automation feature: each createEditor call builds a new
 * TestCenterAutomationEditor bound to the given parent panel and selection.
 */
package com.mc.scripting.ui.automation;

import com.mc.scripting.ui.automation.views.TestCenterAutomationEditor;
import com.mc.scripting.ui.common.utils.TestCenterFeatureProviderBase;
import com.mc.studio.features.manager.FeatureException;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;

public class AutomationFeatureProvider extends TestCenterFeatureProviderBase {

	@Override
	public PanelEditor createEditor(PanelParent parentPanel, PanelSelect parentSelection) throws FeatureException {
		// A fresh editor is built on every call; nothing is cached or reused here.
		return new TestCenterAutomationEditor(parentPanel, parentSelection);
	}
}
