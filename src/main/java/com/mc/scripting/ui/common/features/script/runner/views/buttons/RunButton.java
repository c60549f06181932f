/*
 * Toolbar button that runs the edited script on the device selected in the parent editor panel. A
 * click first saves every controller the context reports as changed, then calls
 * handleRunRequested. That method builds a RunScript through the overridable createRunScript,
 * gives it the selected device and the panel, and fires it with event id 0, or with 1234 in one
 * mode when the timer check is on.
 */
package com.mc.scripting.ui.common.features.script.runner.views.buttons;

import com.mc.common.util.CommonUtils;
import com.mc.device.access.DeviceProvider;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.controllers.ScriptController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.script.runner.actions.RunScript;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel;
import com.mc.ui.framework.components.buttons.ToolbarButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public class RunButton extends ToolbarButton
{
	private static final long		serialVersionUID	= 1L;

	protected final ScriptController<?>			m_controller;
	/**
	 * May be null, since the three-argument constructor passes null and no check rejects it.
	 */
	protected final ScriptingController<?> 		m_scriptingController;
	protected final SingleItemEditorPanel<?>	m_parent;
	protected final ScriptingContext			m_context;

	public RunButton(ScriptController<?> scriptController, SingleItemEditorPanel<?> parent, ScriptingContext context)
	{
		// Delegates with no scripting controller; the other three arguments are still required.
		this(null, scriptController, parent, context);
	}

	public RunButton(ScriptingController<?> controller, ScriptController<?> scriptController, SingleItemEditorPanel<?> parent, ScriptingContext context)
	{
		super(ButtonAlign.LEFT);

		if (parent == null)
		{
			throw new IllegalArgumentException("No parent specified");
		}
		
		if (scriptController == null)
		{
			throw new IllegalArgumentException("No controller specified");
		}
		
		if( context == null)
		{
			throw new IllegalArgumentException("No context specified");
		}
		
		m_scriptingController = controller;
		m_controller = scriptController;
		m_parent = parent;
		m_context = context;

		setText("Run");
		setIcon(ScriptingUIDefines.s_runBlack16);
		addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Save changes.
				ArrayList<ScriptingController> controllers = m_context.getChangedControllers();
				// Every changed controller is saved before handleRunRequested is called, and an
				// empty list goes straight to the run.
				for ( int i = 0; i < controllers.size(); i ++ )
				{
					ScriptingController controller = controllers.get(i);
					controller.savePanels();
				}
				
				handleRunRequested();
			}

		});
	}

	protected void handleRunRequested()
	{
		DeviceProvider deviceProvider = m_parent.getDeviceProvider();

		RunScript runScript = createRunScript();
		runScript.setDevice(deviceProvider.getSelectedDevice());
		runScript.setContainer(m_parent);
		
		// Id 1234 is used only when both CommonUtils.isMAMMode and the panel's timer check are
		// true; every other combination fires with id 0.
		if( CommonUtils.isMAMMode() )
		{
			if( m_parent.isTimerCheckEnabled() )
			{
				// Event id 1234 marks a run with the timer check enabled
				runScript.actionPerformed(new ActionEvent(this, 1234, ""));	
			}
			else
			{
				// Execute the run script
				runScript.actionPerformed(new ActionEvent(this, 0, ""));	
			}
		}
		else
		{
			// Execute the run script
			runScript.actionPerformed(new ActionEvent(this, 0, ""));	
		}
	}

	protected RunScript createRunScript()
	{
		// The model must be a ScriptContainer, or the cast throws ClassCastException.
		return new RunScript((ScriptContainer) m_controller.getModel(), m_context);
	}

}
