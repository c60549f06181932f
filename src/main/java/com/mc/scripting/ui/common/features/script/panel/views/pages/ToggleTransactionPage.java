/*
 * Shows a ToggleTransaction element through a ToggleTransactionPanel that fills the page in the
 * centre of a BorderLayout. The page's own update step does nothing but signal the start and end
 * of initialization to the script model, so the panel shows the fields. Cleanup runs the base
 * page's cleanup first, then releases the panel.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.element.ToggleTransaction;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.panels.ToggleTransactionPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;

public class ToggleTransactionPage extends ElementInstancePageBase<ToggleTransaction> {

	private static final long serialVersionUID = 1L;

	private ToggleTransactionPanel transactionPanel = null;

	public ToggleTransactionPage(ToggleTransaction toggleTransaction, ScriptViewModel scriptModel) {
		super(toggleTransaction, scriptModel);

		// The panel gets the same element and script model as the page, so both work on one
		// element instance.
		transactionPanel = new ToggleTransactionPanel(toggleTransaction, scriptModel);
		setLayout(new BorderLayout());
		add(transactionPanel, BorderLayout.CENTER);
	}

	@Override
	public void cleanup() {
		super.cleanup();
		ComponentUtils.cleanup(transactionPanel);
	}

	@Override
	protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
		// An otherwise empty update still reports a complete initialization cycle for this page to
		// the script model. The two calls must stay paired.
		m_scriptModel.initializationStarted(this);
		m_scriptModel.initializationDone(this);
	}

	@Override
	public String getPageName() {
		// The page title comes from the timer component message.
		return Messages.MSG_COMPONENT_TIMER;
	}
}
