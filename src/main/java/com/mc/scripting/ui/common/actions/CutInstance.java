/*
 * An action that puts one or more scripting controllers on the clipboard as a cut. Its label is
 * built from the selection, and it is enabled only if every controller passes canCutObject,
 * checked once when the action is constructed.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingClipboard;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.scheduling.controllers.ScheduleController;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collection;

public class CutInstance extends VersionedScriptingActionBase
{
	private static final long serialVersionUID = 1L;
	private final Collection<ScriptingController<?>> m_controllers;
	
	/**
	 * Constructs an action that cuts the identified controller
	 * @param controller The controller of the object to cut.
	 * @param context The Scripting context.
	 */
	public CutInstance(ScriptingController<?> controller, ScriptingContext context)
	{
		this(Arrays.asList(new ScriptingController<?>[]{controller}),context);
	}
	
	/**
	 * Constructs an action that cuts the identified objects
	 * @param controllers The controllers of the objects to cut.
	 * @param context The Scripting context.
	 */
	public CutInstance(Collection<ScriptingController<?>> controllers, ScriptingContext context)
	{
		super(context, 
			Messages.MSG_COMPONENT_CUT_4 + createName(controllers));
		
		if(controllers == null)
			throw new IllegalArgumentException("No controllers specified");
		
		m_controllers = controllers;

		// Enablement is fixed here; later changes to lock or run state do not update it.
		setEnabled(canCutObject(controllers));
	}

	private boolean canCutObject(
		Collection<ScriptingController<?>> controllers)
	{
		// Each loop pass overwrites the flag and the loop stops at the first false, so the result
		// is true only if all controllers pass, and true for an empty collection.
		boolean canCutObject = true;
		
		for(ScriptingController<?> controller : controllers)
		{
			if(controller instanceof ScheduleController)
			{
				// Schedule controllers can never be cut, whatever their run or version state.
				canCutObject = false;
			}
			else
			if(controller instanceof VersionedScriptingController<?>)
			{
				// Versioned controllers also need the model cascade to be modifiable, with
				// implicit version-control operations allowed only if the controller permits them.
				canCutObject = 
					!isScriptRunning() && 
					canModifyCascade(
						controller.getModel(), 
						((VersionedScriptingController<?>)controller).allowsImplicitVCOperations());
			}
			else
			{
				canCutObject = !isScriptRunning();
			}
			
			if(!canCutObject)
				break;
		}

		return canCutObject;
	}

	private static String createName(
		Collection<ScriptingController<?>> controllers)
	{
		// For example, one controller named Login gives " \"Login\"", three give " 3 Objects", and
		// an empty collection gives an empty suffix.
		if(controllers.size() == 1)
			return " \"" + controllers.iterator().next().getName() + "\""; 
		else
		if(controllers.size() > 1)
			return " " + controllers.size() + " " + "Objects"; 
		else
			return "";
	}

	@Override
	protected void execute(ActionEvent e) throws Exception
	{
		m_context.getClipboard().setClipboardControllers(
			m_controllers, ScriptingClipboard.ClipboardOperation.CUT);
	}
}
