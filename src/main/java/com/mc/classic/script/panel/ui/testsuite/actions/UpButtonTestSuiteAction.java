/*
 * Moves the selected script entity one row up by swapping it with the row above, then refreshes
 * the button states so the arrows match the new position.
 */
package com.mc.classic.script.panel.ui.testsuite.actions;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.testsuite.panels.TestSuitePanel;
import com.mc.common.resource.Messages;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * Testsuite script entity up button.
 * 
 */
public class UpButtonTestSuiteAction extends AbstractTestSuiteAction
{
    public UpButtonTestSuiteAction(ICommonModel commonModel, TestSuitePanel testSuitePanel)
    {
        super(Messages.MSG_COMPONENT_UP_2, new ImageIcon(UIDefines.IMG_ARROW_UP), commonModel, testSuitePanel);
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        int sourceIndex = m_testSuitePanel.getScriptEntitiesTable().getSelectedRow();
        // Example: with row 3 selected, rows 3 and 2 swap. No range check is done here before the
        // indices reach swapScriptEntity.
        m_testSuitePanel.swapScriptEntity(sourceIndex, sourceIndex - 1);
        m_testSuitePanel.updateButtonStates();
    }
}
