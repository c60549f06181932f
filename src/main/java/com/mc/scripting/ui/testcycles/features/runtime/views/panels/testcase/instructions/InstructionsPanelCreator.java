/*
 * Builds the label text and the Swing component for a step in the runtime testcase view, choosing
 * by the controller's runtime type: loop run, loopable step group, or plain step. For a plain step
 * it builds a tabbed pane with automation, instructions, expected results and reviewer comment
 * tabs, each added only when there is something to show. For the automation tab it starts a
 * background load of the stored script result into an AutomatedStepInstructionsPanel. The testcase
 * panel held here is only passed on to loopable group panels.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.instructions;

import com.mc.api.script.result.ScriptResult;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.StringUtil;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ModelNotFoundException;
import com.mc.scripting.ui.common.models.ImplementableFileCollectionModel;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.manual.models.file_access.ManualStepWrapper;
import com.mc.scripting.ui.testcycles.controllers.TestcycleLoopRunController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleLoopableStepGroupController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleStepController;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.TestcycleManualTestcasePanel;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.components.tabs.light.LightTabbedPane;

import javax.swing.JComponent;

/**
 * Creates Swing components to display the current step instructions / content.
 */
public class InstructionsPanelCreator {
	
	/**
	 * Handed to LoopableGroupInstructions so that a newly created iteration can select its first
	 * step.
	 */
	private final TestcycleManualTestcasePanel m_testcasePanel;

	public InstructionsPanelCreator(TestcycleManualTestcasePanel testcasePanel) {
		m_testcasePanel = testcasePanel;
	}
	
	/**
	 * @return a label appropriate for the current step
	 */
	public String createInstructionsLabel(TestcycleStepController controller) {
		if (controller instanceof TestcycleLoopRunController) {
			return Messages.MSG_COMPONENT_LOOP_RUN_OPTIONS + ":";
		} else if (controller instanceof TestcycleLoopableStepGroupController) {
			return Messages.MSG_COMPONENT_LOOPABLE_STEP_GROUP_OPTIONS + ":";
		} else {
			// A plain step is labelled for automation whenever it has a script, even one not
			// implemented for the device; a missing model is logged and the step is labelled as
			// manual.
			ManualStepWrapper step = controller.getStep();
			try {
				if (step.getScript() != null) {
					return Messages.MSG_COMPONENT_AUTOMATION_3 + ":";
				} else {
					return Messages.MSG_COMPONENT_INSTRUCTIONS_6 + ":";
				}
			} catch (ModelNotFoundException e) {
				Log.error("Unable to find a model for " + step + ", treating it as manual step");
				return Messages.MSG_COMPONENT_INSTRUCTIONS_6 + ":";
			}
		}
	}
	
	/**
	 * @return a panel appropriate for the current step
	 */
	public JComponent createInstructionsPanel(TestcycleStepController controller, TestcycleRuntimeModel model) {
		if (controller instanceof TestcycleLoopRunController) {
			return new LoopRunInstructions((TestcycleLoopRunController)controller);
		} else if (controller instanceof TestcycleLoopableStepGroupController) {
			return new LoopableGroupInstructions((TestcycleLoopableStepGroupController)controller, m_testcasePanel);
		} else {
			LightTabbedPane stepPane = new LightTabbedPane();
			
			ManualStepWrapper step = controller.getStep();
			try {
				// Add a tab for automation if script defined and implemented
				if (step.getScript() != null && isImplemented(step.getScript(), model.getSelectedDevice())) {
					final String scriptClassPath = step.getScript().getScriptClass();
					AutomatedStepInstructionsPanel resultPanel = new AutomatedStepInstructionsPanel(controller, scriptClassPath, model);
					// Loading starts before the tab is added, so the panel shows "Loading..."
					// until the background task ends.
					loadAutomatedResult(resultPanel, controller, model);
					stepPane.add(Messages.MSG_COMPONENT_AUTOMATION, resultPanel);
				}
				
				// Add a tab for instructions if defined
				String instructions = step.getInstructions();
				if (!StringUtil.isBlank(instructions)) {
					stepPane.add(Messages.MSG_COMPONENT_INSTRUCTIONS, new ManualStepInstructionsPanel(step));
				}
				
				// Add a tab for expected results if defined
				String expectedText = step.getExpectedText();
				if (!StringUtil.isBlank(expectedText)) {
					stepPane.add("Expected Results", new ManualStepExpectedResultsPanel(step));
				}
				// Add a tab for reviewer comments if defined
				String comments = controller.getReviewerComments();
				// Comments are wrapped in html tags without escaping, so any markup in them is
				// rendered; unlike the instructions check, whitespace-only comments still get a
				// tab.
				if (comments != null && comments.length() > 0) {
					ReadOnlyHTMLLabel content = new ReadOnlyHTMLLabel("<html>" + comments + "</html>");
					stepPane.add(Messages.MSG_COMPONENT_COMMENTS_2, content);
				}
				
				// Add a new empty tab if no other tabs are defined
				if (stepPane.getComponentCount() == 0) {
					ReadOnlyHTMLLabel content = new ReadOnlyHTMLLabel("<html>" + Messages.MSG_COMPONENT_NO_INSTRUCTIONS_AVAILABLE_FOR_THIS_STEP + "</html>");
					stepPane.add(Messages.MSG_COMPONENT_INSTRUCTIONS, content);
				}
			} catch (ModelNotFoundException e) {
				Log.error("Unable to find a model for " + step + ", treating as manual step");
				ReadOnlyHTMLLabel content = new ReadOnlyHTMLLabel("This step has been removed. Please proceed to the next step");
				stepPane.add(Messages.MSG_COMPONENT_ERROR, content);
			}
			
			return stepPane;
		}
	}
	
	/**
	 * Runs the load as a named background task; loading is cleared before updateResult, which
	 * itself switches to the UI thread to show the result.
	 */
	private void loadAutomatedResult(final AutomatedStepInstructionsPanel resultPanel, final TestcycleStepController controller, TestcycleRuntimeModel model) {
		resultPanel.setIsLoading(true);
		model.getContext().getBackgroundTaskManager().executeTask("load automated result", new Runnable() {
			@Override
			public void run() {
				final ScriptResult result = controller.loadScriptResult();
				resultPanel.setIsLoading(false);
				resultPanel.updateResult(result);
			}
		});
	}
	
	/**
	 * Only ImplementableFileCollectionModel scripts are asked about the device; every other script
	 * type returns true.
	 */
	private boolean isImplemented(ScriptContainer script, DeviceModel device) {
		if (script instanceof ImplementableFileCollectionModel<?>) {
			ImplementableFileCollectionModel<?> implementableScript = 
					(ImplementableFileCollectionModel<?>)script;
			return implementableScript.isImplemented(device);
		} else {
			return true;
		}
	}

}
