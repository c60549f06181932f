package com.mc.scripting.ui.common.utils;

import com.mc.afsclient.AFSDirectory;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.ui.framework.components.tabs.TabManager;

import java.util.Collection;

import javax.swing.Action;

/**
 * Provides actions for creating instances of folder content in specified directory.
 * 
 *
 */
public abstract class CreateInstanceProvider {
	/**
	 * Checks if this provider can provide actions for the given directory.
	 * 
	 * @param directory Directory to check
	 * @return True if this provider can provide actions.
	 */
	public abstract boolean canProvideFor(AFSDirectory directory);
	
	/**
	 * Gets the collection of actions that create instances in the given directory.
	 * 
	 * @param selectedDirectory Directory in which instances are to be created.
	 * @param project Project to which contect is bound.
	 * @param tabManager Tab manager to receive newly instantiated tabs.
	 * @param context Scripting context.
	 * 
	 * @return Collection of actions that create instances of corresponding files.
	 */
	public abstract Collection<Action> retrieveCreateInstanceActions(AFSDirectory selectedDirectory, 
			ProjectModel project, TabManager tabManager, ScriptingContext context);
}
