/*
 * Panel for a loopable step group that explains the loop and offers an "Add iteration" button. The
 * button prompts for a name until the name is valid or the user cancels, creates a loop run from
 * the name in package-name form, and then selects that run's first step in the testcase panel.
 * Name checks rely on NameUtils, with messages chosen for the common failures.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.instructions;

import com.mc.api.util.NameUtils;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.testcycles.controllers.TestcycleLoopRunController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleLoopableStepGroupController;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.TestcycleManualTestcasePanel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

/**
 * Allows the user to create new loop runs when the current step is a loopable group.
 */
public class LoopableGroupInstructions extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	private final TestcycleLoopableStepGroupController m_stepGroup;
	/**
	 * Used only after a run is created, to move the selection to the new run's first step.
	 */
	private final TestcycleManualTestcasePanel m_testcasePanel;

	LoopableGroupInstructions(TestcycleLoopableStepGroupController stepGroup, TestcycleManualTestcasePanel testcasePanel) {
		if (stepGroup == null) {
			throw new IllegalArgumentException("No step group specified");
		}
		if (testcasePanel == null) {
			throw new IllegalArgumentException("No testcase panel specified");
		}
		
		m_stepGroup = stepGroup;
		m_testcasePanel = testcasePanel;
		
		JButton newLoopRunButton = new JButton("Add iteration");
		newLoopRunButton.setToolTipText(Messages.MSG_COMPONENT_CREATE_NEW_LOOP_RUN);
		newLoopRunButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleNewLoopRequested();
			}
		});
		
		// A non-empty group description is used as is; otherwise the step count fills the default,
		// e.g. 3 gives "The next 3 steps are a loop".
		String loopDescription = m_stepGroup.getLoopDescription();
		String defaultDescription = NLS.bind("The next {0} steps are a loop", m_stepGroup.getStepCount());
		String explanation = loopDescription != null && loopDescription.length() > 0 ? loopDescription : defaultDescription; 

		JTextArea explanationArea = new JTextArea();
		explanationArea.setText(explanation);
		explanationArea.setEditable(false);
		explanationArea.setBackground(Color.white);
		// Line wrapping keeps long descriptions inside the fixed-width scroll pane, so only
		// vertical scrolling is needed.
		explanationArea.setLineWrap(true);
		
		JPanel textPanel = new JPanel();
		textPanel.setLayout(new MigLayout("fill", "0[center]0", "push"));
		textPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		ComponentUtils.makeWhite(textPanel);
		textPanel.add(explanationArea, "grow, wrap");
		
		setLayout(new MigLayout("fill", "5[center]5", "10[]5[]push"));
		
		JScrollPane scrollPane = new JScrollPane(textPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		ComponentUtils.makeWhite(this);
		add(newLoopRunButton, "wrap, wmin button");
		// The size is fixed at 120 by 250 whatever the text length.
		add(scrollPane, "height 120!, width 250!, wrap");
	}
	
	/**
	 * Loops until a name passes validation or the dialog returns null on cancel; each error is
	 * shown and then the prompt opens again with an empty field.
	 */
	private void handleNewLoopRequested() {
		boolean entryCompleted = false;
		while (!entryCompleted) {
			String loopRunName = DialogUtils.promptUser("New Iteration", "New iteration name:", "", this);
			if (loopRunName != null) {
				String validationError = validateLoopName(loopRunName);
				if (validationError == null) {
					entryCompleted = true;
					
					// The typed name is converted by NameUtils.toPackageName before the run is
					// created, so the stored name may differ from what was typed.
					TestcycleLoopRunController newRun = m_stepGroup.createNewLoopRun(NameUtils.toPackageName(loopRunName));
					m_testcasePanel.setSelectedStep(newRun.getFirstStep());
				} else {
					DialogUtils.showError(validationError, this);
				}
			} else {
				entryCompleted = true;
			}
		}
	}
	
	/**
	 * Returns null for a valid name, otherwise an error message. Empty or null gives the no-name
	 * message. A name that NameUtils rejects and whose first character is not a letter gets the
	 * start-with-a-letter message; any other rejected name gets the letters, numbers and spaces
	 * message.
	 */
	private String validateLoopName(String name) {
		if (name == null || name.length() < 1) {
			return Messages.MSG_COMPONENT_NO_NAME_SPECIFIED;
		} else {
			if (!NameUtils.isValidName(name)) {
				if (!Character.isLetter(name.charAt(0))) {
					return "The name must start with a letter";
				}
				
				return Messages.MSG_COMPONENT_SPECIFIED_NAME_MUST_CONTAIN_ONLY_LETTERS_NUMBERS_AND_SPACES;
			}
		}
		
		return null;
	}

}
