// Stand-in for the framework's wizard dialog: an edit dialog whose content is a wizard; finishing it is OK.
package com.mc.ui.framework.components.wizard;

import java.awt.BorderLayout;

import org.pietschy.wizard.Wizard;
import org.pietschy.wizard.WizardEvent;
import org.pietschy.wizard.WizardListener;
import org.pietschy.wizard.WizardModel;

import com.mc.ui.framework.components.dialogs.EditInstanceDialog;

public class WizardDialog extends EditInstanceDialog {

    private static final long serialVersionUID = 1L;

    public WizardDialog(String title, WizardModel model) {
        super(title);
        MCWizard wizard = new MCWizard(model);
        wizard.setOverviewVisible(false);
        wizard.setDefaultExitMode(Wizard.EXIT_ON_FINISH);
        wizard.addWizardListener(new WizardListener() {
            @Override
            public void wizardClosed(WizardEvent e) {
                handleOK();
            }

            @Override
            public void wizardCancelled(WizardEvent e) {
                handleCancel();
            }
        });
        m_topPanel.setVisible(false);
        m_okButton.setVisible(false);
        m_cancelButton.setVisible(false);
        getRootPane().setDefaultButton(null);
        m_contentPanel.setLayout(new BorderLayout());
        m_contentPanel.add(wizard, BorderLayout.CENTER);
    }
}
