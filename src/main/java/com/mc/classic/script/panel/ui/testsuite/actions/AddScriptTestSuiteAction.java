/*
 * Lets the user pick scripts in a modal dialog and appends them to the test suite panel. The
 * dialog blocks inside setVisible(true), so its selections are read only after it closes and only
 * when it was not cancelled.
 */
package com.mc.classic.script.panel.ui.testsuite.actions;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.dialogs.script.ScriptSelectDialog;
import com.mc.classic.script.panel.ui.testsuite.panels.TestSuitePanel;
import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

/**
 * Add Script To Test Suite.
 *
 */
public class AddScriptTestSuiteAction extends AbstractTestSuiteAction
{
    public AddScriptTestSuiteAction(ICommonModel commonModel, TestSuitePanel testSuitePanel)
    {
        super(Messages.MSG_COMPONENT_ADD_SCRIPT, commonModel, testSuitePanel);
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The common model is passed to the dialog so it can list this model's scripts. The main
        // frame is its owner window.
        ScriptSelectDialog selectDialog = new ScriptSelectDialog(m_commonModel,
                                                                 m_commonModel.getMainFrame(),
                                                                 Messages.MSG_COMPONENT_SELECT_SCRIPTS_2);
        selectDialog.centerInScreen();
        selectDialog.setVisible(true);
        if (selectDialog.isCancelled() == false)
        {
            m_testSuitePanel.addScriptEntitySelections(selectDialog.getSelections());
            // Refreshes the buttons so they reflect the new rows, for example enabling Delete once
            // the table is no longer empty.
            m_testSuitePanel.updateButtonStates();
        }
    }
}
