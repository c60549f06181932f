/*
 * Narrows the variable picker to variables that no row of the expression table has assigned yet.
 * It takes the grouped map from the base tooltip and removes each parameter once any expression's
 * variable name matches it. Dataset variables match on any of their dataset variable names. Other
 * parameters match on a display name in which a "Project." part is replaced by the project message
 * plus the current project ID. The model is read on each call, so the filter follows the rows
 * present when the list is built.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages.branch;

import com.mc.api.script.DatasetVariable;
import com.mc.api.script.ScriptParameter;
import com.mc.classic.script.panel.commands.element.HelperExpression;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FilterableVariableToolTip extends InsertVariableTooltip
{
	private final BranchMultipleExpressionsTableModel m_model;

	public FilterableVariableToolTip(final ScriptViewModel scriptModel, BranchMultipleExpressionsTableModel model)
	{
		super(scriptModel);
		m_model = model;
	}

	@Override
	protected Map<Object, List<ScriptParameter<?>>> createVariables()
	{
		// The map from the base class is changed in place through its lists' iterators, so those
		// lists must support remove.
		Map<Object, List<ScriptParameter<?>>> result = super.createVariables();
		List<HelperExpression> expressions = m_model.getExpressions();
		for(Collection<ScriptParameter<?>> variableType : result.values())
		{
			for(Iterator<ScriptParameter<?>> iterator = variableType.iterator(); iterator.hasNext(); )
			{
				ScriptParameter<?> parameter = iterator.next();
				// Stop at the first match, the parameter can only be removed once
				expressionLoop:
				for(HelperExpression expression : expressions)
				{
					if(parameter.getType() == DatasetVariable.class)
					{
						for(String dataSetVarNames : getDataSetVariableNames(parameter))
						{
							if(dataSetVarNames.equals(expression.getVariableName()))
							{
								iterator.remove();
								// The labelled break leaves the expression loop right after
								// removal, because a second remove at the same iterator position
								// would throw IllegalStateException.
								break expressionLoop;
							}
						}
					}
					else
					{
						String nameToMatch = getVariableName(parameter);
						if(nameToMatch.toString().equals(expression.getVariableName()))
						{
							iterator.remove();
							break expressionLoop;
						}
					}
				}
			}
		}
		return result;
	}

	private String getVariableName(final ScriptParameter<?> parameter)
	{
		String expressionVarName = parameter.getName();
		StringBuilder stringBuilder = new StringBuilder();
		// contains, not startsWith, and replace drops every occurrence; for example
		// "Project.Count" becomes the project message, the project ID, "." and "Count".
		if (expressionVarName.contains("Project.")) {
			stringBuilder.append(expressionVarName.replace("Project.", ""));
			// Inserting at index 0 places the prefix before the stripped name already in the
			// builder.
			stringBuilder.insert(0, Messages.MSG_COMPONENT_PROJECT +
									m_scriptModel.getOptions().getProjectProvider().getProjectController().getObProject().getID() + ".");
		}
		else {
			stringBuilder.append(expressionVarName);
		}
		return stringBuilder.toString();
	}
}
