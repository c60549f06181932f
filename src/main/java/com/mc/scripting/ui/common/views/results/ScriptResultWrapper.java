/*
 * Wraps a ScriptResultStep tree in a matching tree of wrappers, each adding a parent link, its
 * index among its siblings and a time offset. The constructor builds all descendants eagerly and
 * recursively through createChildResults, so wrapping the root wraps the whole result. Most
 * accessors forward to the wrapped step, and the same TabManager reference is handed down to every
 * child.
 */
package com.mc.scripting.ui.common.views.results;

import com.mc.api.script.ScriptReturn;
import com.mc.api.script.result.ScriptResultStep;
import com.mc.api.util.NameUtils;
import com.mc.api.util.Position;
import com.mc.ui.framework.components.tabs.TabManager;

import java.util.ArrayList;
import java.util.List;

public class ScriptResultWrapper {

	private final ScriptResultWrapper m_parent;
	private final int m_stepNumber;
	private final long m_stepTimeOffset;
	private final ScriptResultStep m_scriptResultStep;
	private final TabManager m_tabManager;
	
	private List<ScriptResultWrapper> m_childResults;
	
	/**
	 * Root constructor: no parent, step number 0 and time offset 0.
	 */
	ScriptResultWrapper(ScriptResultStep scriptResultStep, TabManager tabManager) {
		this(scriptResultStep, null, 0, 0, tabManager);
	}
	
	/**
	 * A null step, a negative step number or a negative offset throws IllegalArgumentException;
	 * parentStep and tabManager may be null.
	 */
	ScriptResultWrapper(ScriptResultStep scriptResultStep, ScriptResultWrapper parentStep, int stepNumber, long stepTimeOffset, TabManager tabManager) {
		
		if (scriptResultStep == null) throw new IllegalArgumentException("No script result step specified");
		if (stepNumber < 0) throw new IllegalArgumentException("Invalid step number specified: " + stepNumber);
		if (stepTimeOffset < 0) throw new IllegalArgumentException("Invalid time offset specified: " + stepTimeOffset);
		
		m_parent = parentStep;
		m_stepNumber = stepNumber;
		m_stepTimeOffset = stepTimeOffset;
		m_scriptResultStep = scriptResultStep;
		m_tabManager = tabManager;
		
		// Recursion happens here: each child's constructor builds its own children, so the call
		// returns only once the whole subtree is wrapped.
		m_childResults = createChildResults();
		
	}

	public int getStepNumber() {
		return m_stepNumber;
	}
	
	public long getStepTimeOffset() {
		return m_stepTimeOffset;
	}
	
	public ScriptResultStep getScriptResultStep() {
		return m_scriptResultStep;
	}
	
	public ScriptResultWrapper getParent() {
		return m_parent;
	}
	
	public List<ScriptResultWrapper> getChildResults() {
		return m_childResults;
	}
	
	/**
	 * The root (no parent) is named from the script path through retrieveExtension; child steps
	 * are named from their step path.
	 */
	public String getResultName() {
		if (m_parent == null) {
			return NameUtils.toUserFriendlyName(NameUtils.retrieveExtension(m_scriptResultStep.getScriptPath()));
		} else {
			return NameUtils.toUserFriendlyName(m_scriptResultStep.getStepPath());
		}
	}
	
	public String getResultType() {
		return m_scriptResultStep.getStepPath();
	}
	
	public boolean isSuccessfulStep() {
		ScriptReturn.ScriptReturnCode returnCode = m_scriptResultStep.getScriptReturnCode();
		return returnCode == ScriptReturn.ScriptReturnCode.SUCCESS;
	}
	
	/**
	 * Step path and position alone can repeat, so the wrapper's Object hashCode is appended to
	 * tell such wrappers apart as card names.
	 */
	public String getID() {
		return m_scriptResultStep.getStepPath() + ":" + m_scriptResultStep.getPosition() + ":" + hashCode();
	}
	
	public int getDeviceMCD() {
		return m_scriptResultStep.getPrimaryDeviceMCD();
	}
	
	public Position getPosition() {
		return m_scriptResultStep.getPosition();
	}
	
	public TabManager getTabManager() {
		return m_tabManager;
	}
	
	private List<ScriptResultWrapper> createChildResults() {
		
		List<ScriptResultStep> childSteps = m_scriptResultStep.getChildSteps();
		List<ScriptResultWrapper> result = new ArrayList<ScriptResultWrapper>();
		
		for (int i = 0; i < childSteps.size(); i++) {
			
			ScriptResultStep childStep = childSteps.get(i);
			ScriptResultWrapper childWrapper = new ScriptResultWrapper(childStep, this, i, calculateOffset(i, childSteps), m_tabManager);
			result.add(childWrapper);
			
		}
		
		return result;
		
	}
	
	/**
	 * Sums the durations (end minus start timestamp) of all siblings before stepNumber. For
	 * durations 30, 50 and 20, the offsets are 0, 30 and 80. Each call scans again from index 0.
	 */
	private long calculateOffset(int stepNumber, List<ScriptResultStep> steps) {

		long currentOffset = 0;
		
		for (int i = 0; i < stepNumber; i++) {
			final ScriptResultStep step = steps.get(i);
			currentOffset += step.getEndTimestamp() - step.getStartTimestamp();
		}
		
		return currentOffset;
		
	}
	
}
