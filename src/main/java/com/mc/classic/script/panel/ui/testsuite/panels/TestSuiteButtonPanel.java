/*
 * Builds the centered row of test suite controls, five buttons and a move-to spinner, from the
 * actions that the owning TestSuitePanel returns for each action identifier. The panel holds no
 * logic of its own: enabling, disabling and handling clicks all happen in those shared actions,
 * which TestSuitePanel.updateButtonStates toggles.
 */
package com.mc.classic.script.panel.ui.testsuite.panels;

import com.mc.classic.ui.components.spinner.NumericSpinner;
import com.mc.ui.framework.UIDefines;

import java.awt.FlowLayout;
import java.awt.SystemColor;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

public class TestSuiteButtonPanel extends JPanel
{
	JButton	m_addButton;
	JButton	m_addMacroButton;
	JButton	m_deleteButton;
	JButton	m_upButton;
	JButton	m_downButton;
	
	
	NumericSpinner		m_moveToSpinner;
	
	public TestSuiteButtonPanel(TestSuitePanel testSuitePanel)
	{
		super();
		setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
		// A one-pixel line on the top edge only separates this strip from the content above it.
		setBorder(new MatteBorder(1, 0, 0, 0, SystemColor.controlDkShadow));
		// Each identifier is an index into the panel's action list, so these calls only work after
		// the TestSuitePanel constructor has built all six actions.
		m_addButton = new JButton(testSuitePanel.getTestSuiteAction(TestSuitePanel.s_TESTSUITE_ACTION_ADD_SCRIPT));
		m_addMacroButton = new JButton(testSuitePanel.getTestSuiteAction(TestSuitePanel.s_TESTSUITE_ACTION_ADD_MACRO));
		m_deleteButton = new JButton(testSuitePanel.getTestSuiteAction(TestSuitePanel.s_TESTSUITE_ACTION_DELETE));
		m_upButton = new JButton(testSuitePanel.getTestSuiteAction(TestSuitePanel.s_TESTSUITE_ACTION_UP));
		m_downButton = new JButton(testSuitePanel.getTestSuiteAction(TestSuitePanel.s_TESTSUITE_ACTION_DOWN));
		m_moveToSpinner = new NumericSpinner(
			0,
			0,
			0,
			1,
			testSuitePanel.getTestSuiteAction(TestSuitePanel.s_TESTSUITE_ACTION_MOVE)
		);
		setLayout(new FlowLayout(FlowLayout.CENTER, 25, 5));
		add(m_addButton);
		add(m_addMacroButton);
		add(m_deleteButton);
		add(m_upButton);
		add(m_downButton);
		add(m_moveToSpinner);
	}
}
