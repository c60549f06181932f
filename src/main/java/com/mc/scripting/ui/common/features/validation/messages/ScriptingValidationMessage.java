/*
 * A UI message that sums up a validation batch: its text and type come from the batch size, and
 * only a non-empty batch gets an action for viewing the problems.
 */
package com.mc.scripting.ui.common.features.validation.messages;

import com.mc.api.common.validate.ValidationOutput;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.validation.actions.ViewValidationProblems;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;

import java.util.Collection;

import org.eclipse.osgi.util.NLS;

public class ScriptingValidationMessage extends RegularMessage
{
	private final Collection<ValidationOutput>	m_validationOutput;

	public ScriptingValidationMessage(Collection<ValidationOutput> validationOutput, ScriptingContext context)
	{
		// The helpers are static because their results are passed to the superclass constructor,
		// before any instance state exists.
		super(createMessage(validationOutput), createType(validationOutput), context);
		m_validationOutput = validationOutput;

		// An empty batch gets no action, since there is nothing to show.
		if (validationOutput.size() > 0)
			setAction(new ViewValidationProblems(context));
	}

	public Collection<ValidationOutput> getValidationOutput()
	{
		return m_validationOutput;
	}

	@Override
	public ScriptingContext getContext()
	{
		// The cast holds because the constructor always passes a ScriptingContext to the
		// superclass.
		return (ScriptingContext) m_context;
	}

	private static RegularMessage.Type createType(Collection<ValidationOutput> validationOutput)
	{
		// Any output, even a single warning, gives WARNING; only an empty batch gives SUCCESS.
		return (validationOutput.size() > 0) ? RegularMessage.Type.WARNING : RegularMessage.Type.SUCCESS;
	}

	/**
	 * For example, a batch of 3 gives "3 problems found." and a batch of 1 gives "One problem
	 * found."
	 */
	private static String createMessage(Collection<ValidationOutput> validationOutput)
	{
		if (validationOutput.size() > 0)
		{
			if (validationOutput.size() == 1)
				return "One problem found.";
			else
				return NLS.bind("{0} problems found.", validationOutput.size());
		}
		return "No problems found.";
	}
}
