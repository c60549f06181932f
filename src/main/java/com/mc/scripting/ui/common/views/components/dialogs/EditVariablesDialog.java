package com.mc.scripting.ui.common.views.components.dialogs;

import com.mc.api.script.ScriptParameter;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.views.components.panels.VariablesListPanel;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.utils.ComponentUtils;

import java.util.Collection;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog to edit variables
 */
public class EditVariablesDialog extends EditInstanceDialog
{
	private static final long serialVersionUID = 1L;

	// --------------------------------------------------------------------------------------
	// PRIVATE MEMBERS
	// --------------------------------------------------------------------------------------

	private final VariablesListPanel m_variablesEditor;

	// --------------------------------------------------------------------------------------
	// CONSTRUCTORS
	// --------------------------------------------------------------------------------------

	/**
	 * Create a variables dialog.
	 * WARNING: no action will be taken on the variables. It is up to the caller to do something with the updated variables. See {@link #getNewVariables()}.
	 * @param variables the variables to edit
	 */
	public EditVariablesDialog(Collection<ScriptParameter<?>> variables, ScriptingContext context, boolean isModal)
	{
		this(variables, context, isModal, true);
	}

	/**
	 * Create a variables dialog.
	 * WARNING: no action will be taken on the variables. It is up to the caller to do something with the updated variables. See {@link #getNewVariables()}.
	 * @param variables the variables to edit
	 * @param allowDataSets flag to indicate if data sets should be shown or not
	 */
	public EditVariablesDialog(Collection<ScriptParameter<?>> variables, ScriptingContext context, boolean isModal, boolean allowDataSets)
	{
		super("Edit Variables", isModal);

		// A null collection is rejected; an empty one is valid and shows an empty list.
		if (variables == null)
		{
			throw new IllegalArgumentException("No variables specified");
		}
		m_variablesEditor = new VariablesListPanel(context, allowDataSets);
		m_variablesEditor.setParameters(variables);

		final JLabel variablessLabel = new JLabel("Variables:");

		ComponentUtils.makeBold(variablessLabel);

		m_contentPanel.setLayout(new MigLayout("fill", "10[left]10", "15[]7[]15"));
		m_contentPanel.add(variablessLabel, "wrap");
		m_contentPanel.add(m_variablesEditor, "gap 10, growx, wrap");
		// The top panel is hidden, leaving only the label and the variables list.
		m_topPanel.setVisible(false);
	}

	/**
	 * Create a variables dialog.
	 * WARNING: no action will be taken on the variables. It is up to the caller to do something with the updated variables. See {@link #getNewVariables()}.
	 * @param variables the variables to edit
	 */
	public EditVariablesDialog(Collection<ScriptParameter<?>> variables, ScriptingContext context)
	{
		this(variables, context, false);
	}

	// --------------------------------------------------------------------------------------
	// PUBLIC METHODS
	// --------------------------------------------------------------------------------------

	/**
	 * After the dialog has been shown, this returns the new variables.
	 */
	public Collection<ScriptParameter<?>> getNewVariables()
	{
		return m_variablesEditor.getParameters();
	}

}
