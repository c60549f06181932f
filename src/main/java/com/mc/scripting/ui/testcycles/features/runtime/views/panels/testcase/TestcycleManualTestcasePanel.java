package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase;

import com.mc.api.script.result.ScriptResultProof;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.TestcycleStepStatus;
import com.mc.scripting.ui.testcycles.controllers.TestcycleLoopRunController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleManualTestcaseController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleStepController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleStepGroupController;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.scripting.ui.testcycles.features.runtime.actions.AddNote;
import com.mc.scripting.ui.testcycles.features.runtime.actions.MarkNA;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.instructions.InstructionsPanelCreator;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result.ResultPanel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result.ResultPanelController;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result.ResultPanelCreator;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.step_list.StepListPanel;
import com.mc.ui.framework.components.buttons.PopupMenuButton;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * Panel used to provide a UI for a testcase containing only manual steps.
 */
public class TestcycleManualTestcasePanel extends JPanel {

	/** Serial version UID. */
	private static final long serialVersionUID = 1L;

	/** The test case for which this panel shows it's steps. */
	private final TestcycleManualTestcaseController m_testcase;

	/** The test cycle model. */
	private final TestcycleRuntimeModel m_model;

	/** The instructions panel creator. */
	private final InstructionsPanelCreator m_instructionsPanelCreator;

	/** The result panel creator. */
	private final ResultPanelCreator m_resultPanelCreator;

	/** The proof status listener. */
	private final ProofStatusListener m_proofStatusListener;

	/** The panel containing the individual step rows. */
	private final StepListPanel m_stepListPanel;

	/** The panel that shows the instructions for the current step. */
	private final JPanel m_instructionsPanel;

	/** The label for the results panel. */
	private final JLabel m_resultLabel;

	/** The panel that shows the script result panel for the current step. */
	private final JPanel m_resultPanel;

	/** The panel containing the pass/fail/more buttons. */
	private final JPanel m_buttonPanel;

	/** The "pass" button shown at the bottom of the panel. */
	private final JButton m_passButton;

	/** The "fail" button shown at the bottom of the panel. */
	private final JButton m_failButton;

	/** The cache for the instructions and results panels. */
	private final Map<String, JComponent> m_panelCache = new HashMap<>();

	/** The result panel controller for the currently shown part of the result panel. */
	private ResultPanelController m_currentResultPanelController = null;

	/**
	 * Creates a new instance of the manual testcase panel.
	 * 
	 * @param testcaseController The controller for the testcase this panel represents.
	 * @param model The runtime model.
	 */
	public TestcycleManualTestcasePanel(
			TestcycleManualTestcaseController testcaseController,
			TestcycleRuntimeModel model) {
		if (testcaseController == null) {
			throw new IllegalArgumentException("No testcase controller specified");
		}

		if (model == null) {
			throw new IllegalArgumentException("No model specified");
		}

		m_testcase = testcaseController;
		m_model = model;

		m_instructionsPanelCreator = new InstructionsPanelCreator(this);
		m_resultPanelCreator = new ResultPanelCreator(model.getContext());
		m_proofStatusListener = new ProofStatusListener();

		m_stepListPanel = new StepListPanel(m_testcase.getRootStepGroup());
		m_stepListPanel.addSelectionListener(new StepListPanel.StepListSelectionListener() {
			@Override
			public void controllerSelected(TestcycleStepController controller) {
				handleSelectionChanged(controller);
			}
		});

		m_instructionsPanel = new JPanel(new CardLayout());
		ComponentUtils.makeWhite(m_instructionsPanel);

		m_resultPanel = new JPanel(new CardLayout());
		m_resultPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		ComponentUtils.makeWhite(m_resultPanel);

		JLabel stepsLabel = new JLabel(testcaseController.getName() +
				" " + Messages.MSG_COMPONENT_STEPS_2.toLowerCase() + ":");
		ComponentUtils.makeBold(stepsLabel);

		m_resultLabel = new JLabel(Messages.MSG_COMPONENT_PROOF + ":");
		ComponentUtils.makeBold(m_resultLabel);

		m_passButton = new JButton(Messages.MSG_COMPONENT_PASS);
		// Both buttons start disabled. ProofStatusListener enables them once a selection exists
		// and its proof requirements are met.
		m_passButton.setEnabled(false);
		m_passButton.setToolTipText(Messages.MSG_COMPONENT_MARK_THIS_STEP_PASSED_AND_GO_TO_THE_NEXT_STEP);
		m_passButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handlePassRequested();
			}
		});

		m_failButton = new JButton("Fail");
		m_failButton.setEnabled(false);
		m_failButton.setToolTipText(Messages.MSG_COMPONENT_MARK_THIS_STEP_FAILED_AND_GO_TO_THE_NEXT_STEP);
		m_failButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleFailRequested();
			}
		});

		JButton moreButton = new PopupMenuButton(Messages.MSG_COMPONENT_MORE) {
			private static final long serialVersionUID = 1L;

			/**
			 * {@inheritDoc}
			 * 
			 * @see com.mc.ui.framework.components.buttons.PopupMenuButton#buildPopupMenu()
			 */
			protected JPopupMenu buildPopupMenu() {
				return buildMoreMenu();
			}
		};

		// The columns leave the "more" button on the left, push fail and pass to the right with a
		// 4-pixel gap, and use no outer insets.
		m_buttonPanel = new JPanel(new MigLayout(
				"fillx",
				"0[]push[]4[]0",
				"0[]0"));
		ComponentUtils.makeWhite(m_buttonPanel);

		m_buttonPanel.add(moreButton, "");
		m_buttonPanel.add(m_failButton, "tag ok");
		m_buttonPanel.add(m_passButton, "tag ok");

		JPanel mainPanel = new JPanel(new MigLayout("filly", "11[]11",
				"11[]5[]11[]11[]5[]11[]push"));
		ComponentUtils.makeWhite(mainPanel);

		mainPanel.add(stepsLabel, "wrap");
		mainPanel.add(m_stepListPanel, "wrap, height 180!, width 330!");
		// Hidemode 2 lets the hidden instructions and result components take up no space, so the
		// button panel moves up.
		mainPanel.add(m_instructionsPanel, "wrap, height 180!, width 330!, hidemode 2");
		mainPanel.add(m_resultLabel, "wrap, hidemode 2");

		mainPanel.add(m_resultPanel, "wrap, height 250!, width 330!, hidemode 2");
		mainPanel.add(m_buttonPanel, "wrap, width 330!");

		JScrollPane mainPanelWrapper = new JScrollPane(mainPanel);
		ComponentUtils.removeBorder(mainPanelWrapper);

		setLayout(new BorderLayout());
		add(mainPanelWrapper, BorderLayout.CENTER);

		List<TestcycleStepController> steps = m_testcase.getRootStepGroup().getSteps();

		// Moving to the next step lets the step list pick the selection, and its selection
		// listener then fills in the panels.
		if (!steps.isEmpty()) {
			moveToNextStep();
		} else {
			// Ensure that we update the panels even if there is no steps
			handleSelectionChanged(null);
		}
	}

	/**
	 * Moves to the next step.
	 */
	public void moveToNextStep() {
		m_stepListPanel.moveToNextStep();
	}

	/**
	 * Sets the currently selected step.
	 * 
	 * @param step The step.
	 */
	public void setSelectedStep(TestcycleStepController step) {
		// The panels are refreshed directly as well as through the list. This covers the case
		// where the list raises no selection event, for example when the step is already selected.
		m_stepListPanel.setSelectedStep(step);
		handleSelectionChanged(step);
	}
	
	/**
	 * Builds the "more" popup menu.
	 * 
	 * @return The popup menu.
	 */
	protected JPopupMenu buildMoreMenu() {
		JPopupMenu menu = new JPopupMenu();
		final TestcycleStepController currentStep = m_stepListPanel.getSelectedController();

		// The exact class name is compared, so subclasses such as loop runs get no N/A or note
		// actions.
		if (currentStep != null && TestcycleStepController.class.getName().equals(currentStep.getClass().getName())) {
			MarkNA.MarkNACallback markNACallback = new MarkNA.MarkNACallback() {
				@Override
				public void markedNA(String note) {
					// The pending result is discarded before the step is marked N/A. Moving on
					// afterwards would otherwise leave captured proofs attached to a step that was
					// never run.
					if (m_currentResultPanelController != null) {
						m_currentResultPanelController.discardResult();
					}

					currentStep.setNewStatus(TestcycleStepStatus.NA);
					currentStep.setNewNote(note);
					moveToNextStep();
				}
			};

			menu.add(new MarkNA(markNACallback, m_model.getContext()));

			AddNote.AddNoteCallback addNoteCallback = new AddNote.AddNoteCallback() {
				@Override
				public void noteAdded(String note) {
					currentStep.setNewNote(note);
				}
			};

			menu.add(new AddNote(addNoteCallback, currentStep.getNote(),
					m_model.getContext()));
		}

		return menu;
	}

	/**
	 * Handles a change in the currently selected step.
	 * 
	 * @param selectedStep The selected step.
	 */
	private void handleSelectionChanged(TestcycleStepController selectedStep) {
		updateInstructions(selectedStep);
		updateResult(selectedStep);
		// This must run after updateResult, because it reads the controller that updateResult has
		// just set for the new selection.
		updateButtons(selectedStep, m_currentResultPanelController);

		revalidate();
		repaint();
	}

	/**
	 * Handles a request to mark the current step as passed.
	 */
	private void handlePassRequested() {
		TestcycleStepController currentStep = m_stepListPanel.getSelectedController();

		if (currentStep != null && TestcycleStepController.class.getName().equals(currentStep.getClass().getName())) {
			// The status is set before the result is saved, and both happen before the selection
			// moves. Moving first would change the current controller to the next step's.
			currentStep.setNewStatus(TestcycleStepStatus.PASS);

			if (m_currentResultPanelController != null) {
				m_currentResultPanelController.saveResult();
			}

			moveToNextStep();
		}
	}

	/**
	 * Handles a request to mark the current step as failed.
	 */
	private void handleFailRequested() {
		TestcycleStepController currentStep = m_stepListPanel.getSelectedController();

		if (currentStep != null && TestcycleStepController.class.getName().equals(currentStep.getClass().getName())) {
			// The order matches the pass handler: set the status, save the result, then advance
			// while this step's controller is still current.
			currentStep.setNewStatus(TestcycleStepStatus.FAIL);

			if (m_currentResultPanelController != null) {
				m_currentResultPanelController.saveResult();
			}

			moveToNextStep();
		}
	}


	/**
	 * Updates the result panel.
	 * 
	 * @param selectedStep The step whose script result panel is shown.
	 */
	private void updateResult(TestcycleStepController selectedStep) {
		// This is cleared before any other work, so a null selection or a step without a results
		// panel leaves no controller behind. Otherwise pass, fail or N/A could save or discard the
		// wrong step's result.
		m_currentResultPanelController = null;

		if (selectedStep != null) {
			boolean showResults = m_resultPanelCreator.showResultsPanel(selectedStep);
			String resultsLabel = m_resultPanelCreator.createResultsLabel(selectedStep);
			
			m_resultPanel.setVisible(showResults);
			m_resultLabel.setVisible(resultsLabel != null);
			m_resultLabel.setText(resultsLabel);

			if (showResults) {
				// Cache keys use the step's hash code, so two steps with equal hash codes would
				// share one result panel. The same step always maps back to the panel it already
				// has.
				String stepKey = "RESULT: " + selectedStep.hashCode();
				
				ResultPanel resultPanel = (ResultPanel)m_panelCache.get(stepKey);
				ResultPanelController panelController = resultPanel != null ?
						resultPanel.getPanelController() : null;
				
				// The device is set and the stored result is loaded only when the panel is first
				// built. After that, revisiting the step reuses the cached panel with whatever was
				// captured in it.
				if (resultPanel == null) {
					resultPanel = m_resultPanelCreator.createResultsPanel(selectedStep);
					panelController = resultPanel.getPanelController();
					m_panelCache.put(stepKey, resultPanel);
					m_resultPanel.add(resultPanel, stepKey);
					
					panelController.setActiveDevice(selectedStep.getDevice());
					panelController.loadResult();
				}
				
				m_currentResultPanelController = panelController;

				CardLayout resultCardLayout = (CardLayout)m_resultPanel.getLayout();
				resultCardLayout.show(m_resultPanel, stepKey);
				
				// Input is allowed only when nothing is read-only and every earlier step in the
				// group already has a status. This keeps steps being completed in order.
				boolean resultPanelEnabled = !m_testcase.isReadOnly() && previousStepsHaveStatus(selectedStep);
				ComponentUtils.setEnabled(m_resultPanel, resultPanelEnabled);
			}
		} else {
			m_resultPanel.setVisible(false);
			m_resultLabel.setVisible(false);
		}
	}

	/**
	 * Updates the instruction panel.
	 * 
	 * @param selectedStep The step whose instructions are shown.
	 */
	private void updateInstructions(TestcycleStepController selectedStep) {
		if (selectedStep != null) {
			m_instructionsPanel.setVisible(true);

			/*
			 * The key includes the selected device, so a step gets a separate
			 * instructions panel per device.
			 */
			String stepKey = "INSTRUCTIONS: " + selectedStep.hashCode() + ":" +
					m_model.getSelectedDevice().getMCD();
			JComponent instructionPanel = m_panelCache.get(stepKey);

			/*
			 * Build the instruction panel for this step if we have not yet done
			 * so.
			 */
			if (instructionPanel == null) {
				instructionPanel = m_instructionsPanelCreator.createInstructionsPanel(
						selectedStep,
						m_model);

				m_panelCache.put(stepKey, instructionPanel);
				m_instructionsPanel.add(instructionPanel, stepKey);
			}

			CardLayout instructionsCardLayout = (CardLayout)m_instructionsPanel.getLayout();
			instructionsCardLayout.show(m_instructionsPanel, stepKey);

			boolean instructionsPanelEnabled = !m_testcase.isReadOnly() && previousStepsHaveStatus(selectedStep);
			ComponentUtils.setEnabled(m_instructionsPanel, instructionsPanelEnabled);
		} else {
			m_instructionsPanel.setVisible(false);
		}
	}

	/**
	 * Updates the state of the button panel and button panel listeners, when the
	 * selected step is changed.
	 * 
	 * @param selectedStep The newly selected step.
	 * @param resultController Result panel controller.
	 */
	private void updateButtons(TestcycleStepController selectedStep,
			ResultPanelController resultController) {
		// A listener is added to every result controller that gets selected and is never removed.
		// A revisited step's controller can therefore notify this listener more than once, and the
		// listener always acts on whichever step is currently selected.
		m_proofStatusListener.setSelectedStep(selectedStep, resultController);

		// Update the buttons.
		if (selectedStep != null) {
			boolean isVisible = isTestcycleStepController(selectedStep);
			m_buttonPanel.setVisible(isVisible);
		} else {
			m_buttonPanel.setVisible(false);
		}
	}

	/**
	 * Checks if the specified step is a plain test case step, comparing the exact class name
	 * so that subclasses are not accepted.
	 *  
	 * @param step The step.
	 * @return <code>true</code> if the step is a test case step controller, <code>false</code> if not.
	 */
	private boolean isTestcycleStepController(TestcycleStepController step) {
		String stepClassName = step.getClass().getName();
		return stepClassName.equals(TestcycleStepController.class.getName());
	}

	/**
	 * Checks if all previous steps have a status.
	 * 
	 * @param step The step.
	 * @return <code>true</code> if all steps before the given one in its group have a status,
	 *         <code>false</code> if not.
	 */
	private boolean previousStepsHaveStatus(TestcycleStepController step) {
		// A null step or a step without a parent group is treated as having no predecessors, and
		// true is returned.
		TestcycleStepGroupController stepGroup = step != null ? step.getParentStepGroup() : null;

		// Root step group?
		if (stepGroup != null) {
			for (TestcycleStepController peerStep: stepGroup.getSteps()) {
				// Steps are matched by identity, and only steps that come before the given one are
				// checked.
				if (peerStep == step) {
					return true;
				} else if (!peerStep.hasStatus()) {
					return false;
				}
			}

			// A loop run is accepted even if it is not among the group's steps
			if (step instanceof TestcycleLoopRunController) {
				return true;
			} else {
				throw new RuntimeException("Test cycle test case step structure corrupt: " +
						step + " does not seem to be " + " child step of " + stepGroup + ", although it has to be");
			}
		}

		return true;
	}

	/**
	 * Change listener which enables / disables the "Pass" and "Fail" buttons
	 * based on whether or not the proofs for the current step have been captured.
	 */
	private class ProofStatusListener implements ChangeListener {

		/** The selected step. */
		private TestcycleStepController m_selectedStep;

		/** The result panel controller for the selected step. */
		private ResultPanelController m_selectedResultController;

		/**
		 * Sets the currently selected step.
		 * 
		 * @param selectedStep The newly selected step.
		 * @param resultController The result panel controller for the selected step.
		 */
		void setSelectedStep(TestcycleStepController selectedStep,
				ResultPanelController resultController) {
			m_selectedStep = selectedStep;
			m_selectedResultController = resultController;

			if (resultController != null) {
				resultController.addChangeListener(this);
			}

			handleProofsChanged();
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
		 */
		@Override
		public void stateChanged(ChangeEvent e) {
			handleProofsChanged();
		}

		/**
		 * Handles a change in the captured proofs.
		 */
		public void handleProofsChanged() {
			// A null step counts as having all previous steps complete, so this reduces to the
			// read-only check alone.
			boolean shouldEnablePanel = !m_testcase.isReadOnly() &&
					previousStepsHaveStatus(m_selectedStep);
			
			ComponentUtils.setEnabled(m_buttonPanel, shouldEnablePanel);

			boolean buttonsEnabled;
			
			// When a step needs proofs, pass and fail stay disabled until its result controller
			// reports them captured. A step with no result controller can never be passed or
			// failed here.
			if (m_selectedStep != null && m_selectedStep.getProofType() != ScriptResultProof.ProofType.NONE) {
				buttonsEnabled = shouldEnablePanel && m_selectedResultController != null &&
						m_selectedResultController.isProofsCaptured();
			} else {
				buttonsEnabled = shouldEnablePanel;
			}

			m_passButton.setEnabled(buttonsEnabled);
			m_failButton.setEnabled(buttonsEnabled);
		}
	}
}
