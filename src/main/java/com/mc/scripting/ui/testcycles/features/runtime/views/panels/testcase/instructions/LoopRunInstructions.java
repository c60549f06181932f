/*
 * Panel for a loop-run step with one button that deletes the run and its results; the controller
 * removes the run only after the user confirms in a dialog.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.instructions;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.testcycles.controllers.TestcycleLoopRunController;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Allows the user to remove the current loop run step.
 */
public class LoopRunInstructions extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	private final TestcycleLoopRunController m_loopRun;

	/**
	 * Package-private, so it is built only by InstructionsPanelCreator or other classes in this
	 * package; a null controller is rejected.
	 */
	LoopRunInstructions(TestcycleLoopRunController loopRun) {
		if (loopRun == null) {
			throw new IllegalArgumentException("No loop run specified");
		}
		
		m_loopRun = loopRun;
		JButton removeRunButton = new JButton(Messages.MSG_COMPONENT_DELETE_RUN_5);
		removeRunButton.setToolTipText(Messages.MSG_COMPONENT_REMOVE_THIS_LOOP_RUN_AND_ALL_ITS_RESULTS);
		removeRunButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleRemoveRequested();
			}
		});
		
		JLabel explanaionText = new JLabel(Messages.MSG_COMPONENT_YOU_CAN_REMOVE_THIS_RUN);
		// One centred column: the explanation text, then the button with a minimum width of 50,
		// and the leftover space pushed below.
		setLayout(new MigLayout("fill", "5[center]5", "20[]10[]push"));
		setBorder(BorderFactory.createLineBorder(Color.lightGray));
		ComponentUtils.makeWhite(this);
		add(explanaionText, "wrap");
		add(removeRunButton, "wrap, wmin 50");
	}
	
	/**
	 * Declining the confirmation does nothing; removal is left entirely to the controller.
	 */
	private void handleRemoveRequested() {
		boolean userConfirmed = DialogUtils.confirmWithUser(Messages.MSG_COMPONENT_REMOVE_RUN,
				Messages.MSG_COMPONENT_ARE_YOU_SURE_YOU_WANT_TO_REMOVE_THIS_LOOP_RUN, this);
		if (userConfirmed) {
			m_loopRun.remove();
		}
	}

}
