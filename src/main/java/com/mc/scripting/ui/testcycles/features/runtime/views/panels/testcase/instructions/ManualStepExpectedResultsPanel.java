/*
 * Shows a step's expected-result text in a white, borderless scroll pane that fills the panel.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.instructions;

import com.mc.scripting.ui.manual.models.file_access.ManualStepWrapper;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Renders ManualStepWrapper for preview as expected results.
 */
public class ManualStepExpectedResultsPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;

	public ManualStepExpectedResultsPanel(ManualStepWrapper step) {
		JLabel expectedArea = new JLabel();
		// The text is read once at construction, so later edits to the step are not shown; because
		// this is a JLabel, text that begins with an html tag is rendered as HTML.
		expectedArea.setText(step.getExpectedText());
		ComponentUtils.makeWhite(expectedArea);
		
		JScrollPane expectedTextWrapper = new JScrollPane(expectedArea);
		ComponentUtils.makeWhite(expectedTextWrapper);
		ComponentUtils.removeBorder(expectedTextWrapper);
		
		setLayout(new BorderLayout());
		ComponentUtils.makeWhite(this);
		add(expectedTextWrapper, BorderLayout.CENTER);
	}

}
