/*
 * A message panel that removes itself once a newer validation batch arrives. Its constructor
 * registers a listener with the manager. On the next messages-changed callback, the panel is taken
 * out of its parent and the listener is unregistered. Closing the message also unregisters it.
 */
package com.mc.scripting.ui.common.features.validation.messages;

import com.mc.api.common.validate.ValidationOutput;
import com.mc.scripting.ui.common.features.validation.ScriptingValidationManager;
import com.mc.scripting.ui.common.features.validation.ValidationRequestOriginator;
import com.mc.scripting.ui.common.features.validation.utils.ValidationMessageAdaptor;
import com.mc.ui.framework.ui_messages.panels.RegularMessagePanel;

import java.awt.Container;
import java.util.Collection;

public class ScriptingValidationMessagePanel extends RegularMessagePanel
{
	private static final long								serialVersionUID	= 1L;

	private final ScriptingValidationMessage				m_message;

	/**
	 * The adaptor overrides only the messages-changed callback, so start and completion events
	 * leave the panel alone.
	 */
	private final ScriptingValidationManager.ValidationMessageListener	m_listener;

	public ScriptingValidationMessagePanel(ScriptingValidationMessage message)
	{
		super(message);
		m_message = message;

		m_listener = new ValidationMessageAdaptor()
		{
			@Override
			public void validationMessagesChanged(ValidationRequestOriginator originator, Collection<ValidationOutput> validationMessages)
			{
				removeFromParentPanel();
			}
		};

		attachListener();
	}

	@Override
	public void closeMessage()
	{
		super.closeMessage();

		// Unregistering on close means the manager no longer holds a reference to a closed panel.
		detachListener();
	}

	private void removeFromParentPanel()
	{
		final Container parent = getParent();
		if (parent != null)
		{
			parent.remove(this);
		}

		// Detaching here stops a removed panel from reacting to later batches.
		detachListener();
	}

	private void detachListener()
	{
		// The manager is looked up through the message's context each time, so attach and detach
		// reach the same manager.
		final ScriptingValidationManager validationManager = m_message.getContext().getValidationManager();
		validationManager.removeListener(m_listener);
	}

	private void attachListener()
	{
		final ScriptingValidationManager validationManager = m_message.getContext().getValidationManager();
		validationManager.addListener(m_listener);
	}
}
