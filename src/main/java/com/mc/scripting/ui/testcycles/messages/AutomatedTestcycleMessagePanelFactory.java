package com.mc.scripting.ui.testcycles.messages;

import com.mc.ui.framework.ui_messages.MessagePanelFactory;
import com.mc.ui.framework.ui_messages.UIMessage;

import javax.swing.JComponent;

/**
 * Responsible for creating the message panels (UI) for the {@link AutomatedTestcycleResultMessage}
 * notification.
 */
public class AutomatedTestcycleMessagePanelFactory implements MessagePanelFactory {

	/**
	 * Create the message panel (UI) for the message. Return null if message panel is not
	 * being managed by this factory.
	 */
	public JComponent createMessagePanel(UIMessage message) {
		// Check inputs
		if (message == null) {
			// Null is rejected outright, whereas an unsupported message type returns null so that
			// other factories can handle it.
			throw new IllegalArgumentException("No message specified");
		}

		// Return panel if testcycle message
		if (message instanceof AutomatedTestcycleResultMessage) {
			AutomatedTestcycleResultMessagePanel result = new AutomatedTestcycleResultMessagePanel(
					(AutomatedTestcycleResultMessage) message);
			// The panel must be initialized before it is returned; the constructor alone does not
			// build its contents.
			result.initializePanel();

			return result;
		}

		// Not managed; return null
		return null;
	}

}
