/*
 * Supplies the create actions for special folders; a folder qualifies when its special directory
 * parent is the step group type or the manual testcase type. canProvideFor reports whether either
 * applies. retrieveCreateInstanceActions then returns a one-element list holding the matching
 * create action, and it throws for any other folder, so callers should ask canProvideFor first.
 */
package com.mc.scripting.ui.manual.utils;

import com.mc.afsclient.AFSDirectory;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.CreateInstanceProvider;
import com.mc.scripting.ui.manual.actions.CreateManualStepGroup;
import com.mc.scripting.ui.manual.actions.CreateManualTestcase;
import com.mc.ui.framework.components.tabs.TabManager;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Action;

public class ManualCreateInstaceProvider extends CreateInstanceProvider 
{
	@Override
	public boolean canProvideFor(AFSDirectory folderPath) 
	{
		return isStepGroupFolder(folderPath) || isManualTestcaseFolder(folderPath);
	}

	@Override
	public Collection<Action> retrieveCreateInstanceActions(	AFSDirectory folderPath, 
																		ProjectModel project,
																		TabManager tabManager, 
																		ScriptingContext context) 
	{
		Collection<Action> result = new ArrayList<Action>();
		
		// Both checks compare one enum value against two different constants, so at most one can
		// hold and the order of the branches does not change the result.
		if (isManualTestcaseFolder(folderPath))
		{
			result.add(new CreateManualTestcase(folderPath, project, tabManager, context));
		}
		else if (isStepGroupFolder(folderPath))
		{
			result.add(new CreateManualStepGroup(folderPath, project, tabManager, context));
		}
		else
		{
			throw new IllegalArgumentException("Unable to provide new instance actions for folder " + folderPath);
		}
		
		return result;
	}

	public boolean isStepGroupFolder(AFSDirectory folderPath)
	{
		return     folderPath.getSpecialDirectoryParent() == AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_STEP_GROUP;
	}
	
	public boolean isManualTestcaseFolder(AFSDirectory folderPath)
	{
		return folderPath.getSpecialDirectoryParent() == AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_MANUAL_TESTCASE;
	}
}
