// Stand-in for the framework's wizard: a pietschy Wizard whose title bar can be hidden.
package com.mc.ui.framework.components.wizard;

import org.pietschy.wizard.Wizard;
import org.pietschy.wizard.WizardModel;

public class MCWizard extends Wizard {

    private static final long serialVersionUID = 1L;

    public MCWizard(WizardModel model) {
        super(model);
    }

    public void setTitleComponentVisible(boolean visible) {
        getTitleComponent().setVisible(visible);
    }
}
