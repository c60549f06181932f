package com.mc.scripting.ui.common.features.validation.utils;

import com.mc.api.common.validate.ValidationOutput;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.validation.messages.ScriptingValidationMessage;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.util.Collection;

/**
 * A utility class for validation manager messages.
 * 
 */
public class ValidationUIUtils {
	/**
	 * Create validation messages to be displayed to the user.
	 * @param validationMessages the validation messages for a single container.
	 * @param scriptingContext the scripting context.
	 * @return the ui message.
	 */
	public static UIMessage createValidationMessage(Collection<ValidationOutput> validationMessages, ScriptingContext scriptingContext) {
		// The message wraps the collection for a single container and the context that is passed
		// in.
		return new ScriptingValidationMessage(validationMessages, scriptingContext);
	}

	/**
	 * Create a message for display.
	 * @param container the container to place the message in.
	 * @param message the message.
	 */
	public static void addMessage(final MessageContainer container, final UIMessage message) {
		// A null container is ignored quietly, so a caller with no message area can still call
		// this.
		if (container == null) {
			return;
		}

		// The add is posted to the UI thread, so this method can be called from a validation
		// worker thread and it returns before the message is shown.
		UIThreadUtils.runInUIThread(new Runnable() {
			@Override
			public void run() {
				container.addMessage(message);
			}
		});
	}
}
