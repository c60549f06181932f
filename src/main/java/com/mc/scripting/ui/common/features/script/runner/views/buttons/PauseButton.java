/*
 * Toolbar button that toggles a running script between paused and resumed. It tracks the toggle in
 * a local flag: each click fires a PauseScript or ResumeScript for the controller's script class
 * path, flips the flag and relabels the button. A listener registered with the ScriptRunManager
 * singleton in the constructor sets the flag back to not paused whenever a script starts. Call
 * cleanup to unregister that listener.
 */
package com.mc.scripting.ui.common.features.script.runner.views.buttons;

import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptController;
import com.mc.scripting.ui.common.features.script.runner.ScriptRunListener;
import com.mc.scripting.ui.common.features.script.runner.ScriptRunManager;
import com.mc.scripting.ui.common.features.script.runner.actions.PauseScript;
import com.mc.scripting.ui.common.features.script.runner.actions.ResumeScript;
import com.mc.scripting.ui.common.features.script.runner.utils.ScriptRunListenerAdapter;
import com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel;
import com.mc.ui.framework.components.buttons.ToolbarButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

public class PauseButton extends ToolbarButton implements ComponentSupportsCleanup
{
	private static final long		serialVersionUID	= 1L;

	protected final ScriptController<?>			m_controller;
	protected final SingleItemEditorPanel<?>	m_parent;
	protected final ScriptingContext			m_context;

	/**
	 * Holds only this button's view of the state: it is flipped on each click regardless of what
	 * the fired action achieves, and reset only when a script start is reported.
	 */
	private boolean					m_isPaused			= false;
	private ScriptRunListener		m_scriptListner;

	public PauseButton(ScriptController<?> controller, SingleItemEditorPanel<?> parent, ScriptingContext context)
	{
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
			throw new IllegalArgumentException("No controller specified");
		}

		m_controller = controller;
		m_parent = parent;
		m_context = context;
		
		updateLabel();
		
		addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				handlePauseRequested();	
			}
		});
		
		m_scriptListner = new ScriptRunListenerAdapter(){

			@Override
			public void scriptStarted(String scriptClasspath)
			{
				resetState();
				
			}};
			
		// Registered last, once all fields are set; until cleanup removes it, the manager keeps a
		// reference to this button through the listener.
		ScriptRunManager.getInstance().addScriptListner(m_scriptListner);
	}

	@Override
	public void cleanup()
	{
		ScriptRunManager.getInstance().removeScriptListner(m_scriptListner);
	}
	protected void handlePauseRequested()
	{
		Action action;
		
		// A click while paused resumes, otherwise it pauses; the flag changes before the action
		// fires and the label changes after.
		if (m_isPaused)
		{
			// Resume the script			
			action = new ResumeScript(m_controller.getScriptClassPath(), m_context);
			((ResumeScript)action).setContainer(m_parent);
			
			m_isPaused = false;
		}
		else
		{

			// Pause the script
			action = new PauseScript(m_controller.getScriptClassPath(), m_context);
			((PauseScript)action).setContainer(m_parent);
			
			m_isPaused = true;
		}
		
		action.actionPerformed(new ActionEvent(this, 0, ""));
		
		updateLabel();
	}
	
	private void resetState()
	{
		m_isPaused = false;
		updateLabel();
	}

	private void updateLabel()
	{
		setText(m_isPaused ? "Resume" : Messages.MSG_COMPONENT_PAUSE);
	}
}
