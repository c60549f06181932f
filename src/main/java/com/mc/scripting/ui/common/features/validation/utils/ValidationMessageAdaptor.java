/*
 * Provides empty implementations of every ScriptingValidationManager.ValidationMessageListener
 * callback, so a subclass overrides only the notifications it needs. Validation start and
 * completion for a container, and changed message sets, are ignored unless overridden.
 */
package com.mc.scripting.ui.common.features.validation.utils;

import com.mc.api.common.validate.ValidationOutput;
import com.mc.scripting.ui.common.features.validation.ScriptingValidationManager;
import com.mc.scripting.ui.common.features.validation.ValidationRequestOriginator;
import com.mc.scripting.ui.common.models.ContainerModel;

import java.util.Collection;

/**
 * A simple adaptor for {@link ScriptingValidationManager.ValidationMessageListener}.
 * 
 */
public class ValidationMessageAdaptor implements ScriptingValidationManager.ValidationMessageListener {
	@Override
	public void validationStarted(ContainerModel container) {
		// nop.
	}
	
	@Override
	public void validationCompleted(ContainerModel container) {
		// nop.
	}

	@Override
	public void validationMessagesChanged(ValidationRequestOriginator source, Collection<ValidationOutput> validationMessages) {
		// nop.
	}
}
