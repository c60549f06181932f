/*
 * Provides the run/stop panel for one automated testcase. A single button either starts the
 * testcase, passing this panel to execute, or stops it. A script result panel shows progress and
 * the outcome. Results come in through executionCompleted, executionFailed or executionCanceled,
 * and each of them ends in resetState, which restores the run label and re-enables the button. A
 * project must be selected in the model when the panel is built, because its model is read here.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase;

import com.mc.api.script.result.ScriptResult;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.testcycles.controllers.TestcycleAutomatedDeviceTestcaseController;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.ScriptResultPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Panel for an automated testcase.
 * <p>
 * This panel contains means to initiate and stop the execution process, as well as to communicate the results back to the users.
 * </p>
 */
public class TestcycleAutomatedTestcasePanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final TestcycleAutomatedDeviceTestcaseController m_testcase;
	private final TestcycleRuntimeModel m_model;
	private final JButton m_runButton;
	private final ScriptResultPanel m_resultPanel;

	public TestcycleAutomatedTestcasePanel(TestcycleAutomatedDeviceTestcaseController testcase, TestcycleRuntimeModel model)
	{
		super();

		if (testcase == null)
			throw new IllegalArgumentException("No testcase specified");
		if (model == null)
			throw new IllegalArgumentException("No model specified");

		m_testcase = testcase;
		m_model = model;

		m_runButton = new JButton(Messages.MSG_COMPONENT_EXECUTE_TEST_CASE);
		m_runButton.setToolTipText(Messages.MSG_COMPONENT_EXECUTE_THIS_TEST_CASE_AUTOMATICALLY);
		m_runButton.addActionListener(new ActionListener()
		{
			@Override public void actionPerformed(ActionEvent e)
			{
				handleRunButtonClickedRequested();
			}
		});

		// Takes the selected project's model and the runtime context; the result panel's
		// view-results control is hidden.
		m_resultPanel = new ScriptResultPanel(m_model.getSelectedProject().getModel(), m_model.getContext());
		m_resultPanel.setViewResultsVisible(false);

		// main execution panel
		JLabel instructions = new JLabel(Messages.MSG_COMPONENT_THIS_TEST_CASE_IS_FULLY_AUTOMATED);
		ComponentUtils.makeBold(instructions);

		// The column is centered with no side insets and rows 7 and 11 pixels apart; hidemode 2 on
		// the result panel gives it zero size and zero gaps while it is invisible.
		JPanel executeBox = new JPanel(new MigLayout("fill", "0[center]0", "0[]7[]11[]0"));
		executeBox.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		ComponentUtils.makeWhite(executeBox);
		executeBox.add(instructions, "wrap, ");
		executeBox.add(m_runButton, "wrap, wmin button");
		executeBox.add(m_resultPanel, "wrap, hidemode 2");

		// preset global panel
		ComponentUtils.makeWhite(this);
		setLayout(new MigLayout("fill", "11[center]11", "11[]push"));

		add(executeBox, "hmin 140, growx");
	}

	public void updateResult(ScriptResult result)
	{
		if (result == null)
			throw new IllegalArgumentException("No result specified");

		// The result panel is hidden while the result's return still reports not completed and
		// shown otherwise; setResult is applied in both cases.
		m_resultPanel.setVisible(!result.getReturn().isNotCompleted());
		m_resultPanel.setResult(result);

		resetState();
	}

	public void executionCompleted(ScriptResult result)
	{
		updateResult(result);
	}

	public void executionFailed(Exception exception)
	{
		// A failure shows the exception instead of a result and leaves the result panel's
		// visibility as it was.
		m_resultPanel.setException(exception);
		resetState();
	}

	public void executionCanceled(ScriptResult result)
	{
		// Unlike updateResult, a cancel does not touch visibility, so the panel stays visible as
		// the run handler set it.
		m_resultPanel.setResult(result);
		resetState();
	}

	/**
	 * Undoes both branches of the run handler: it clears the executing flag, restores the run text
	 * and tooltip, and re-enables the button that stopping disabled.
	 */
	private void resetState()
	{
		m_resultPanel.setIsExecuting(false);
		m_runButton.setText(Messages.MSG_COMPONENT_EXECUTE_TEST_CASE);
		m_runButton.setToolTipText(Messages.MSG_COMPONENT_EXECUTE_THIS_TEST_CASE_AUTOMATICALLY);
		m_runButton.setEnabled(true);
	}

	private void handleRunButtonClickedRequested()
	{
		// The same button runs or stops depending on whether the testcase reports itself running;
		// the text switches to stop for the next click.
		if (!m_testcase.isRunning())
		{
			m_resultPanel.setVisible(true);
			m_resultPanel.setIsExecuting(true);
			m_runButton.setText(Messages.MSG_COMPONENT_STOP_6);
			m_runButton.setToolTipText("Stop execution of the automated script");
			m_testcase.execute(this);
		}
		else
		{
			m_resultPanel.setBusy(true, Messages.MSG_COMPONENT_STOPPING + "...");
			// The button stays disabled while stopping so repeated clicks cannot call stop again;
			// resetState is the only place that enables it again.
			m_runButton.setEnabled(false);
			m_testcase.stop();
		}
	}
}
