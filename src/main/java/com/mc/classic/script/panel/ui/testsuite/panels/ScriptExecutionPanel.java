/*
 * Displays two rows, one naming the current script and one the current step, each value label
 * following its caption. setCurrentScript and setCurrentStep change the values, and clear restores
 * both to the placeholder text.
 */
package com.mc.classic.script.panel.ui.testsuite.panels;

import com.mc.common.resource.Messages;
import com.mc.ui.framework.UIDefines;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel for displaying the current script and step being executed
 * 
 */
public class ScriptExecutionPanel extends JPanel
{
	/**
	 * Placeholder shown before any value is set and after clear.
	 */
	static final String s_NONE = Messages.MSG_COMPONENT_NONE_12;
	JLabel m_currentScript = new JLabel(s_NONE);
	JLabel m_currentStep = new JLabel(s_NONE);

	public ScriptExecutionPanel()
	{
		setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// 5-pixel vertical struts space the rows, horizontal struts indent each caption, and the
		// glue keeps both rows left-aligned.
		add(Box.createVerticalStrut(5));

		JPanel scriptPanel = new JPanel();
		scriptPanel.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
		scriptPanel.setLayout(new BoxLayout(scriptPanel, BoxLayout.X_AXIS));
		scriptPanel.add(Box.createHorizontalStrut(5));
		scriptPanel.add(new JLabel(Messages.MSG_COMPONENT_CURRENT_SCRIPT));
		scriptPanel.add(m_currentScript);
		scriptPanel.add(Box.createHorizontalGlue());
		add(scriptPanel);

		add(Box.createVerticalStrut(5));

		JPanel stepPanel = new JPanel();
		stepPanel.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
		stepPanel.setLayout(new BoxLayout(stepPanel, BoxLayout.X_AXIS));
		stepPanel.add(Box.createHorizontalStrut(5));
		stepPanel.add(new JLabel(Messages.MSG_COMPONENT_CURRENT_STEP));
		stepPanel.add(m_currentStep);
		stepPanel.add(Box.createHorizontalGlue());
		add(stepPanel);

		add(Box.createVerticalStrut(5));
	}

	public void clear()
	{
		m_currentScript.setText(s_NONE);
		m_currentStep.setText(s_NONE);
	}

	public void setCurrentScript(String scriptName)
	{
		m_currentScript.setText(scriptName);
	}

	public void setCurrentStep(String stepName)
	{
		m_currentStep.setText(stepName);
	}
}
