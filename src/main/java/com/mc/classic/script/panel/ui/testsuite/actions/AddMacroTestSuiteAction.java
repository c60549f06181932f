/*
 * Opens a modal dialog for choosing macro resources in the current device context. If the user
 * confirms, the chosen macros are appended to the test suite panel as script entities. Nothing
 * changes when the dialog is cancelled.
 */
package com.mc.classic.script.panel.ui.testsuite.actions;

import com.mc.classic.script.editor.dos.component.resource.dialog.ResourceSelectDialog;
import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.testsuite.panels.TestSuitePanel;
import com.mc.common.dos.ResourceID;
import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

/**
 * Add Macro To Test Suite.
 *
 */
public class AddMacroTestSuiteAction extends AbstractTestSuiteAction
{
    /**
     * This field hides the inherited protected field of the same name. The constructor assigns the
     * same reference to both, so either one reaches the same model.
     */
    ICommonModel m_commonModel;
    
    public AddMacroTestSuiteAction(ICommonModel commonModel, TestSuitePanel testSuitePanel)
    {
        super(Messages.MSG_COMPONENT_ADD_MACRO, commonModel, testSuitePanel);
        this.m_commonModel = commonModel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The dialog is restricted to ResourceID.MACRO and built for the device context that is
        // current when the action fires. Nothing is cached, so each click builds a new dialog.
        ResourceSelectDialog selectDialog = new ResourceSelectDialog(m_commonModel.getMainFrame(),
                                                                     Messages.MSG_COMPONENT_SELECT_MACROS, Messages.MSG_COMPONENT_ADD_9,
                                                                     ResourceID.MACRO,
                                                                     4,
                                                                     m_commonModel.getCurrentDeviceContext(), true);
        // The dialog's resource manager is pointed at the same device context, so the resources it
        // lists match the current device.
        selectDialog.getResourceManager().setCurrentDeviceModel(m_commonModel.getCurrentDeviceContext());
        selectDialog.centerInScreen();
        selectDialog.setVisible(true);
        // The selections are read only after a confirmed close. A cancel leaves the panel as it
        // was.
        if (selectDialog.isCancelled() == false)
        {
            m_testSuitePanel.addScriptEntitySelections(selectDialog.getSelections());
            // Button states are refreshed because the row count changed, which can enable delete,
            // move or up/down.
            m_testSuitePanel.updateButtonStates();
        }
    }
}
