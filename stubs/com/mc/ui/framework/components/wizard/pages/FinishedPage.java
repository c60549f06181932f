// Stand-in for the framework's last wizard page: says the work is done.
package com.mc.ui.framework.components.wizard.pages;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import org.pietschy.wizard.PanelWizardStep;

import com.mc.ui.framework.CommonUIDefines;

public class FinishedPage extends PanelWizardStep {

    private static final long serialVersionUID = 1L;

    private final JLabel m_completedLabel = new JLabel("Completed", CommonUIDefines.s_successIcon24, JLabel.LEFT);

    public FinishedPage() {
        setLayout(new BorderLayout());
        m_completedLabel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        add(m_completedLabel, BorderLayout.CENTER);
    }

    public void setCompletedText(String text) {
        m_completedLabel.setText(text);
    }
}
