/*
 * Shows a runtime panel inside a tab: the constructor only stores the scripting context, and the
 * panel is built from that context later, when initTabContent runs.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.tabs;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimePanel;
import com.mc.ui.framework.components.tabs.Tab;

import java.awt.BorderLayout;

public class TestcycleRuntimeTab extends Tab {
	private static final long serialVersionUID = 1L;
	private final ScriptingContext m_context;

	public TestcycleRuntimeTab(ScriptingContext context) {
		super(null, "runtime", "runtime", true);
		m_context = context;
	}

	protected void initTabContent() {
		TestcycleRuntimePanel testcasePanel = new TestcycleRuntimePanel(m_context);

		// The BorderLayout centre gives the panel all of the tab's area.
		setLayout(new BorderLayout());
		add(testcasePanel, BorderLayout.CENTER);
	}
}
