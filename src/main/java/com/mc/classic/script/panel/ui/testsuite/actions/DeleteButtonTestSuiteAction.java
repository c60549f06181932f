/*
 * Removes the selected script entities from the test suite after a yes/no confirmation. A single
 * row is confirmed by its entity name, and several rows by their 1-based first and last row
 * numbers. With no rows selected, nothing happens. Button states are refreshed only after a
 * confirmed removal.
 */
package com.mc.classic.script.panel.ui.testsuite.actions;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.testsuite.model.ScriptEntity;
import com.mc.classic.script.panel.ui.testsuite.panels.TestSuitePanel;
import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.JOptionPane;

import org.eclipse.osgi.util.NLS;

/**
 * TestSuite delete button action.
 *
 */
public class DeleteButtonTestSuiteAction extends AbstractTestSuiteAction
{
    public DeleteButtonTestSuiteAction(ICommonModel commonModel, TestSuitePanel testSuitePanel)
    {
        super(Messages.MSG_COMPONENT_DELETE_8, commonModel, testSuitePanel);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        int[] selectedRows = m_testSuitePanel.getSelectedScriptEntities();
        // In the single-row case, the prompt names the entity, and the removal index comes from
        // the table's selected row.
        if (selectedRows.length == 1)
        {
            ScriptEntity scriptEntity = m_testSuitePanel.getSelectedScriptEntity();
            int resp = JOptionPane.showConfirmDialog(null, NLS.bind(Messages.MSG_COMPONENT_DO_YOU_REALLY_WANT_TO_REMOVE_0NFROM_THE_TEST_SUITE, scriptEntity.getScriptEntityName()),                      
                                                     Messages.MSG_COMPONENT_CONFIRM_REMOVAL_FROM_TEST_SUITE, 
                                                     JOptionPane.YES_NO_OPTION);
            if (resp == JOptionPane.YES_OPTION)
            {
                m_testSuitePanel.removeScriptEntity(m_testSuitePanel.getScriptEntitiesTable().getSelectedRow());
                m_testSuitePanel.updateButtonStates();
            }
        }
        else if (selectedRows.length > 1)
        {
            // The rows are sorted ascending so that index 0 is the lowest row and the last index
            // is the highest, for both the prompt and the removal loop.
            Arrays.sort(selectedRows);
            // Example: selected rows {4, 1, 2} sort to {1, 2, 4}. The prompt then shows "2 through
            // 5" after adding 1 to each end, even though row 3 is not selected.
            int resp = JOptionPane.showConfirmDialog(null,
                                                     NLS.bind(Messages.MSG_COMPONENT_DO_YOU_REALLY_WANT_TO_REMOVE_ROWS_0_THROUGH_1NFROM_THE_TEST_SUITE, String.valueOf(selectedRows[0] + 1), String.valueOf(selectedRows[selectedRows.length - 1] + 1)),                                                      
                                                     Messages.MSG_COMPONENT_CONFIRM_REMOVAL_FROM_TEST_SUITE_2, 
                                                     JOptionPane.YES_NO_OPTION);
            if (resp == JOptionPane.YES_OPTION)
            {          
                for (int i = 0; i < selectedRows.length; i++)
                {
                    // Rows are removed from the highest index down. Removing a lower row first
                    // would shift the later rows up, so the stored indices would point at the
                    // wrong entities.
                    m_testSuitePanel.removeScriptEntity(selectedRows[selectedRows.length - 1 - i]);
                }
               m_testSuitePanel.updateButtonStates();
            }
        }
    }
}
