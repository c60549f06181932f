/*
 * Toolbar popup button offering debug-run and validate actions for the script edited in a
 * single-item editor panel. Its popup menu holds two inner actions that call back into
 * handleDebugRequested and handleValidateRequested. Each handler takes the device currently
 * selected in the panel's device provider, builds an action through an overridable factory method,
 * points it at the panel and fires it at once with a synthetic event. Subclasses extend the menu
 * by overriding buildPopupMenu, or swap the action types by overriding the create methods.
 */
package com.mc.scripting.ui.common.features.script.runner.views.buttons;

import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceProvider;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptController;
import com.mc.scripting.ui.common.features.script.runner.actions.DebugScript;
import com.mc.scripting.ui.common.features.script.runner.actions.RunScript;
import com.mc.scripting.ui.common.features.validation.actions.ValidateModel;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.buttons.ToolbarPopupButton;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

public class AdvancedButton extends ToolbarPopupButton
{
	private static final long		serialVersionUID	= 1L;

	/**
	 * Its model is cast to ScriptContainer when actions are built, so a model of any other type
	 * makes the create methods throw ClassCastException.
	 */
	protected final ScriptController<?>			m_controller;
	protected final SingleItemEditorPanel<?>	m_parent;
	protected final ScriptingContext			m_context;


	public AdvancedButton(ScriptController<?> controller, SingleItemEditorPanel<?> parent, ScriptingContext context)
	{
		super(ToolbarButton.ButtonAlign.LEFT);

		// All three arguments are required and are checked before any field is set.
		if (parent == null)
		{
			throw new IllegalArgumentException("No parent specified");
		}

		if (controller == null)
		{
			throw new IllegalArgumentException("No controller specified");
		}
		
		if (context == null)
		{
			throw new IllegalArgumentException("No context specified");
		}

		m_controller = controller;
		m_parent = parent;
		m_context = context;

		setText(Messages.MSG_COMPONENT_ADVANCED);
		// Clears any icon so the button shows text only.
		setIcon(null);
	}

	/**
	 * Builds a fresh menu on each call, with a new instance of each inner action.
	 */
	protected JPopupMenu buildPopupMenu()
	{
		JPopupMenu result = new JPopupMenu();
		result.add(new RunScriptInDebugMode());
		result.add(new ValidateScriptAction());

		return result;
	}

	protected void handleDebugRequested()
	{
		// The device is read at click time, so the run targets whatever is selected now rather
		// than what was selected at construction.
		DeviceProvider deviceProvider = m_parent.getDeviceProvider();

		RunScript runScript = createRunScript();
		runScript.setDevice(deviceProvider.getSelectedDevice());
		runScript.setContainer(m_parent);

		// Execute the run script
		runScript.actionPerformed(new ActionEvent(this, 0, ""));
	}

	protected void handleValidateRequested()
	{
		DeviceProvider deviceProvider = m_parent.getDeviceProvider();

		ValidateModel validateScript = createValidateScript();
		validateScript.setDevice(deviceProvider.getSelectedDevice());
		validateScript.setContainer(m_parent);

		// Execute the validation
		validateScript.actionPerformed(new ActionEvent(this, 0, ""));
	}

	protected RunScript createRunScript()
	{
		return new DebugScript((ScriptContainer) m_controller.getModel(), m_context);
	}

	protected ValidateModel createValidateScript()
	{
		return new ValidateModel((ScriptContainer) m_controller.getModel(), m_context);
	}
	
	private class RunScriptInDebugMode extends AbstractAction
	{
		private static final long	serialVersionUID	= 1L;

		private RunScriptInDebugMode()
		{
			super("Run in Debug Mode");
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			handleDebugRequested();
		}

	}

	private class ValidateScriptAction extends AbstractAction
	{

		private static final long	serialVersionUID	= 1L;

		private ValidateScriptAction()
		{
			super("Validate Script");
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			handleValidateRequested();
		}

	}

}
