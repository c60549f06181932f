/*
 * Shows a manual step's instruction text, read once at construction, in a white JLabel. The label
 * sits inside a borderless white scroll pane that fills the center of a BorderLayout.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.instructions;

import com.mc.scripting.ui.manual.models.file_access.ManualStepWrapper;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ManualStepInstructionsPanel extends JPanel {
    private static final long serialVersionUID = 1;


    public ManualStepInstructionsPanel(ManualStepWrapper step) {
        JLabel instructionsArea = new JLabel();
        instructionsArea.setText(step.getInstructions());
        ComponentUtils.makeWhite(instructionsArea);
        // The label is wrapped rather than added directly, so text larger than the panel gets
        // scroll bars.
        JScrollPane instructionsWrapper = new JScrollPane(instructionsArea);
        ComponentUtils.makeWhite(instructionsWrapper);
        ComponentUtils.removeBorder(instructionsWrapper);

        setLayout(new BorderLayout());
        ComponentUtils.makeWhite(this);
        add(instructionsWrapper, BorderLayout.CENTER);
    }
}
