/*
 * Moves the selected script entity one row down by swapping it with the row below, then refreshes
 * the button states.
 */
package com.mc.classic.script.panel.ui.testsuite.actions;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.testsuite.panels.TestSuitePanel;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * Testsuite script entity down button
 *
 *
 */
public class DownButtonTestSuiteAction extends AbstractTestSuiteAction
{
    public DownButtonTestSuiteAction(ICommonModel commonModel, TestSuitePanel testSuitePanel)
    {
        super("Down", new ImageIcon(UIDefines.IMG_ARROW_DOWN), commonModel, testSuitePanel);
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        int sourceIndex = m_testSuitePanel.getScriptEntitiesTable().getSelectedRow();
        // Example: with row 2 selected, rows 2 and 3 swap. No range check happens here; the index
        // pair goes straight to swapScriptEntity.
        m_testSuitePanel.swapScriptEntity(sourceIndex, sourceIndex + 1);
        m_testSuitePanel.updateButtonStates();
    }
}
