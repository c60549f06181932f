/*
 * Shows the settings of a FailTransaction element by placing one FailTransactionPanel in the
 * centre of the page. The page adds the panel, cleans it up along with itself, and brackets each
 * view update with initialization calls to the script model.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.element.FailTransaction;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.panels.FailTransactionPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;

public class FailTransactionPage extends ElementInstancePageBase<FailTransaction> {
	private static final long serialVersionUID = 1L;

	private FailTransactionPanel transactionPanel = null;

	public FailTransactionPage(FailTransaction failTransaction, ScriptViewModel scriptModel) {
		super(failTransaction, scriptModel);

		// The panel gets the same element and script model that were passed to the base
		// constructor, so page and panel edit one instance.
		transactionPanel = new FailTransactionPanel(failTransaction, scriptModel);

		setLayout(new BorderLayout());
		add(transactionPanel, BorderLayout.CENTER);
	}

	@Override
	public void cleanup() {
		super.cleanup();
		// Base cleanup runs first, then the owned panel is cleaned; the panel is held in a field
		// so it can be reached here.
		ComponentUtils.cleanup(transactionPanel);
	}

	@Override
	protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
		// The started and done calls run back to back with nothing refreshed between them, because
		// the page shows no fields of its own.
		m_scriptModel.initializationStarted(this);
		m_scriptModel.initializationDone(this);
	}

}
