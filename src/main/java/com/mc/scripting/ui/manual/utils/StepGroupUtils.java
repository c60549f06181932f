/*
 * Renders step group content as HTML for display. createDescriptionHtml resolves the referenced
 * group, writes an opening html tag and then appends the numbered step list that createStepsHtml
 * builds from the group's steps.
 */
package com.mc.scripting.ui.manual.utils;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ModelNotFoundException;
import com.mc.scripting.ui.manual.models.ManualStepGroupModel;
import com.mc.scripting.ui.manual.models.file_access.ManualStepGroupReferenceWrapper;
import com.mc.scripting.ui.manual.models.file_access.ManualStepWrapper;

import java.util.List;

public class StepGroupUtils 
{
	public static String createDescriptionHtml(ManualStepGroupReferenceWrapper stepGroupReference)
	{
		if (stepGroupReference == null)
		{
			throw new IllegalArgumentException("No step group reference specified");
		}
		
		StringBuffer result = new StringBuffer("<html>");
		
		// When the referenced group cannot be found, the error is logged and a bold not-found
		// message takes the place of the list, so the method still returns HTML instead of
		// throwing.
		try
		{
			ManualStepGroupModel model = stepGroupReference.getStepGroup();
			result.append(createStepsHtml(model.getSteps()) );
		}
		catch (ModelNotFoundException e) 
		{
			Log.error("Unable to find model", e);
			result.append("<b>"+Messages.MSG_COMPONENT_MODEL_NOT_FOUND+"</b>");
		}
		
		return result.toString();
	}
	
	public static String createStepsHtml(List<ManualStepWrapper> steps)
	{
		StringBuffer result = new StringBuffer();
		result.append("<ol>");
		
		// For example, steps named "Open" and "Save" give "<ol><li>Open<li>Save</ol>", and an
		// empty list gives "<ol></ol>".
		for (ManualStepWrapper step : steps)
		{
			result.append("<li>").append(step.getName());
		}
		
		result.append("</ol>");
		
		return result.toString();
	}
}
