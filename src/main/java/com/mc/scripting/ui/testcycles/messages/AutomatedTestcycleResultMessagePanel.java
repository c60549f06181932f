package com.mc.scripting.ui.testcycles.messages;

import com.mc.api.script.result.ScriptResult;
import com.mc.scripting.ui.common.ui_messages.panels.ResultMessagePanel;
import com.mc.scripting.ui.testcycles.actions.ViewAutomatedTestcycleResult;

import javax.swing.Action;

/**
 * Responsible for showing information related to the {@link AutomatedTestcycleResultMessage}.
 */
public class AutomatedTestcycleResultMessagePanel extends ResultMessagePanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as the concrete message type so the testcycle can be read without a cast when building
	 * the view action.
	 */
	private final AutomatedTestcycleResultMessage m_message;

	/**
	 * Creates a new AutomatedTestcycleResultMessagePanel.
	 * 
	 * @param resultMessage
	 *            The message to show
	 */
	public AutomatedTestcycleResultMessagePanel(AutomatedTestcycleResultMessage resultMessage) {
		super(resultMessage);

		m_message = resultMessage;
	}

	/**
	 * Creates the action that opens the testcycle result, or null if there is no result.
	 */
	@Override
	protected Action createViewResultAction(ScriptResult result) {
		// Check if result exists
		if (result == null) {
			return null;
		}

		// Uses the script's project from the message together with the testcycle, so the message
		// must carry a script that has a project.
		return new ViewAutomatedTestcycleResult(result, m_message.getTestcycle(), m_message
				.getSctipt().getProject(), m_message.getContext());
	}	
}
