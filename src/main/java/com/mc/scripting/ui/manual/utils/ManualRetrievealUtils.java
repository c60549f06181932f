/*
 * Finds the controller for a step group model by asking the project controller for a controller
 * that the filter below accepts, and casts the result to ManualStepGroupController.
 */
package com.mc.scripting.ui.manual.utils;

import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.manual.controllers.ManualStepGroupController;
import com.mc.scripting.ui.manual.models.ManualStepGroupModel;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;

public class ManualRetrievealUtils 
{
	public static ManualStepGroupController retrieveStateGroupController(final ManualStepGroupModel model, 
			final ProjectController project)
	{
		ControllerFilter filter = new ControllerFilter()
		{
			@Override
			public boolean include(Controller controller) 
			{
				// Matching is by relative path, not by model identity, so a step group controller
				// counts as a match even when it holds a different model object for the same file.
				if (  controller instanceof ManualStepGroupController )
				{
					ManualStepGroupController possibleMatch = (ManualStepGroupController)controller;
					return possibleMatch.getRelativePath().equals(model.getRelativePath());
				}
				
				return false;
			}
		};
		
		return (ManualStepGroupController) project.retrieveController(true, filter);
	}
}
