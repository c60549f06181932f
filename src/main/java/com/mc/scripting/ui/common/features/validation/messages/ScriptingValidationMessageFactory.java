/*
 * Builds a message panel for scripting validation messages and returns null for any other message
 * type.
 */
package com.mc.scripting.ui.common.features.validation.messages;

import com.mc.ui.framework.ui_messages.MessagePanelFactory;
import com.mc.ui.framework.ui_messages.UIMessage;

import javax.swing.JComponent;

public class ScriptingValidationMessageFactory implements MessagePanelFactory
{

	@Override
	public JComponent createMessagePanel(UIMessage message)
	{
		if (message instanceof ScriptingValidationMessage)
			return new ScriptingValidationMessagePanel((ScriptingValidationMessage) message);

		return null;
	}

}
