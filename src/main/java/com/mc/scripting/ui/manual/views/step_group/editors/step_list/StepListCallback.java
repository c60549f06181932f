package com.mc.scripting.ui.manual.views.step_group.editors.step_list;

import com.mc.scripting.ui.manual.models.file_access.ManualStepWrapper;

/**
 * Callback interface to be used for callbacks from the step list panel
 */
public interface StepListCallback
{
	/**
	 * Removes the specified step from the list.
	 * 
	 * @param step		The step to be removed.
	 */
	public void removeStep(final ManualStepWrapper step);
	
	/**
	 * Moves the specified step up in the step list.
	 * 
	 * @param step		The step to be moved.
	 */
	public void moveStepUp(final ManualStepWrapper step);
	
	/**
	 * Moves the specified step down in the step list.
	 * 
	 * @param step		The step to be moved.
	 */
	public void moveStepDown(final ManualStepWrapper step);
}
