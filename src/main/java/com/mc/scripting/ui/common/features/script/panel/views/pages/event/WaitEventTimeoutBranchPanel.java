/*
 * Edits the timeout of a wait event as a whole number of seconds in a single text field. Typing
 * writes the value into the AdvancedWaitEvent and reports a metadata change through the parent
 * page, and updateViewFromObject loads the value back from the branch's element. The constructor's
 * initializingStarted call is closed by the initializingDone call in updateViewFromObject.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages.event;

import com.mc.classic.script.panel.commands.branch.BranchTimeout;
import com.mc.classic.script.panel.commands.element.AdvancedWaitEvent;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.BranchPanelBase;
import com.mc.scripting.ui.common.features.script.panel.views.pages.AdvancedWaitEventPage;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

public class WaitEventTimeoutBranchPanel extends BranchPanelBase<BranchTimeout> {
	private static final long serialVersionUID = 1L;

	private final BranchTimeout m_timeoutBranch;

	private final IntegerTextField m_timeoutField;
	private final AdvancedWaitEventPage parentPage;

	public WaitEventTimeoutBranchPanel(
		final BranchTimeout p_timeoutBranch,
		final AdvancedWaitEvent p_elementInstance,
		final AdvancedWaitEventPage p_parentPage,
		final ScriptViewModel p_scriptModel
	) {
		super(p_timeoutBranch, p_elementInstance, p_scriptModel);
		parentPage = p_parentPage;
		p_parentPage.initializingStarted(this);

		m_timeoutBranch = p_timeoutBranch;

		final JLabel timeoutPrefix = new JLabel("If no conditions matched timeout after");
		final JLabel timeoutSuffix = new JLabel("seconds.");

		m_timeoutField = new IntegerTextField();
		m_timeoutField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void documentChanged(final DocumentEvent p_e) {
				// The listener also fires when setIntegerValue loads the field; this check keeps
				// changes from being written and reported until the script model says all
				// initialization is done.
				if (m_scriptModel.isAllInitializationDone()) {
					p_elementInstance.setTimeout(m_timeoutField.intValue());
					p_parentPage.fireElementMetadataChanged();
				}
			}
		});

		final JPanel waitPanel = new JPanel(new MigLayout("", "0[]3[]3[]0", "0[]push"));
		ComponentUtils.makeWhite(waitPanel);

		waitPanel.add(timeoutPrefix, "");
		waitPanel.add(m_timeoutField, "w 50!");
		waitPanel.add(timeoutSuffix, "wrap");

		setLayout(new MigLayout("fill", "0[]0", "5%[]push"));
		add(waitPanel, "align center");
		ComponentUtils.makeWhiteRecurse(this);

	}

	@Override
	public void updateViewFromObject(final Object p_source) {
		// Skips the reload when this panel is the source or the branch has no element attached;
		// the done signal is sent either way.
		if (p_source != this && m_timeoutBranch.getElementVisual() != null) {
			final int timeOut = (int) ((AdvancedWaitEvent) m_timeoutBranch.getElementVisual()).getTimeout();
			m_timeoutField.setIntegerValue(timeOut);
		}

		parentPage.initializingDone(this);
	}

	@Override
	protected void doUpdateViewFromObject(final Object p_source) {
		// Delegates so both update paths load the field and signal the parent page.
		updateViewFromObject(p_source);
	}
}
