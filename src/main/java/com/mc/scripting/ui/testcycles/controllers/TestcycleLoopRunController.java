package com.mc.scripting.ui.testcycles.controllers;

import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.scripting.ui.common.ModelNotFoundException;
import com.mc.scripting.ui.manual.models.file_access.ManualStepGroupReferenceWrapper;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.step_list.StepListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for an execution of an instance of a loop. The parent controller is a
 * TestcycleLoopableStepGroupController, and the children are {@link TestcycleStepController}s.
 */
public class TestcycleLoopRunController extends TestcycleStepGroupController {

	/** Name of the loop */
    private String m_loopName;
    private TestcycleLoopableStepGroupController m_parent;

	/**
	 * Creates a run controller for the provided instance of a step group and assigns it to the provided parent.
	 * The parent controller is a TestcycleLoopableStepGroupController, and the children are
	 * {@link TestcycleStepController}s.
	 *
	 * @param step the parsed representation of the step this controller represents
	 * @param parent the controller for the loop this run performs
	 * @param parentTestcase the controller for the test case containing this run
	 *                           
	 * @throws IllegalArgumentException	if the parent is null
	 */
    TestcycleLoopRunController(ManualStepGroupReferenceWrapper step, TestcycleLoopableStepGroupController parent,
            TestcycleManualTestcaseController parentTestcase) {
    	// The parent check comes after the super call because Java requires the super call first,
    	// so the superclass receives the parent before it has been validated.
    	super(step, parent, parentTestcase);

    	// Validate the parent
        if(parent == null)
            throw new IllegalArgumentException("No parent specified");

        m_parent = parent;
    }

    /**
     * Sets the name of this loop.
     *
     * @param newName the new name of the loop
     */
    public void setNewName(String newName)
    {
    	m_loopName = newName;
    	fireMetadataChanged();
    }

    /**
     * Removes this run from the parent loop.
     */
	public void remove() {
		m_parent.removeRun(this);
	}

	/**
	 * Returns the first step in the loop to be executed. 
	 * 
	 * @return	the first step controller in the loop (which may be a loop controller).
	 */
	public TestcycleStepController getFirstStep()
	{
		// Returns null when the run has no child steps.
		return m_childSteps.size() > 0 ? m_childSteps.get(0) : null;
	}

    @Override
    public void loadStep()
    {
		try	{
			// If the referenced step group cannot be found, the error is logged and the run keeps
			// no child steps.
			loadChildSteps(((ManualStepGroupReferenceWrapper)m_step).getStepGroup().getSteps());
		} catch (ModelNotFoundException e)	{
			Log.error("Unable to load loop steps", e);
		}
    }
    
    @Override
    public List<? extends StepListItem> createListItems()
    {
    	
        ArrayList<StepListItem> result = new ArrayList<StepListItem>();
        // The header item comes first, so the run's own row appears above its steps in the list.
        result.add(new StepListItem.LoopRunHeaderItem(this));
        result.addAll(super.createListItems());
        return result;
    }


    //===== TestcycleStepController implementation ========
    /*
     * @see com.mc.scripting.ui.testcycles.controllers.TestcycleStepController#getStepID()
     */
    @Override
    public String getStepID() {
    	// Builds an ID scoped to the parent loop, for example "loopA:run1". An unset name gives
    	// the suffix "null".
    	String parentId = m_parent != null ? m_parent.getStepID() : "";
    	return parentId + ":" + m_loopName;
    }

	@Override
	public String getName()
	{
		return NameUtils.toUserFriendlyName(m_loopName);
	}
}
