/*
 * Toolbar button that stops the script being edited in a single-item editor panel. Each click
 * builds a new StopScript for the controller's script class path, points it at the panel and fires
 * it at once with the action command "stop".
 */
package com.mc.scripting.ui.common.features.script.runner.views.buttons;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptController;
import com.mc.scripting.ui.common.features.script.runner.actions.StopScript;
import com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel;
import com.mc.ui.framework.components.buttons.ToolbarButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class StopButton extends ToolbarButton
{
	private static final long		serialVersionUID	= 1L;

	protected final ScriptController<?>			m_controller;
	protected final SingleItemEditorPanel<?>	m_parent;
	protected final ScriptingContext			m_context;


	public StopButton(ScriptController<?> controller, SingleItemEditorPanel<?> parent, ScriptingContext context)
	{
		// All three arguments are required and are checked before any field is set; the label
		// comes from Messages.
		super(ButtonAlign.RIGHT);
	
		if (parent == null)
		{
			throw new IllegalArgumentException("No parent specified");
		}

		if (controller == null)
		{
			throw new IllegalArgumentException("No controller specified");
		}
		
		if(context == null )
		{
			throw new IllegalArgumentException("No context specified");
		}

		m_controller = controller;
		m_parent = parent;
		m_context = context;

		setText(Messages.MSG_COMPONENT_STOP);
		addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				handleStopRequested();	
			}
		});
	}

	protected void handleStopRequested()
	{
		// The class path is read on each click, so it follows the controller's current script.
		StopScript stopScript = new StopScript(m_controller.getScriptClassPath(), m_context);
		stopScript.setContainer(m_parent);
		stopScript.actionPerformed(new ActionEvent(this, 0, "stop"));
	}


}
