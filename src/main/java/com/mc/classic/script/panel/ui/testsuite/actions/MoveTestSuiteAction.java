/*
 * Moves the selected script entity to a row typed into a numeric spinner. The spinner is not held
 * in a field. It is read from the action's property map under the key "NumericSpinner", so it must
 * be stored with putValue before the action fires.
 */
package com.mc.classic.script.panel.ui.testsuite.actions;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.testsuite.panels.TestSuitePanel;
import com.mc.classic.ui.components.spinner.NumericSpinner;
import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

/**
 * Testsuite script entity move button
 *
 *
 */
public class MoveTestSuiteAction extends AbstractTestSuiteAction
{

    public MoveTestSuiteAction(ICommonModel commonModel, TestSuitePanel testSuitePanel)
    {
        super(Messages.MSG_COMPONENT_MOVE_TO, null, commonModel, testSuitePanel);
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        int sourceIndex = m_testSuitePanel.getScriptEntitiesTable().getSelectedRow();

        // A value of -1 means no row is selected, so there is nothing to move.
        if (sourceIndex != -1)
        {
            // The spinner is 1-based and table rows are 0-based. For example, a spinner value of 3
            // targets index 2.
            int targetIndex = getSpinner().getValue() - 1;
            // The move is ignored when the target is outside the table or equals the source. In
            // that case the button states are not refreshed either.
            if (targetIndex >= 0 &&
                targetIndex < m_testSuitePanel.getScriptEntitiesTable().getNumRows() &&
                targetIndex != sourceIndex)
            {
                m_testSuitePanel.moveScriptEntity(sourceIndex, targetIndex);
                m_testSuitePanel.updateButtonStates();
            }
        }
    }

    public NumericSpinner getSpinner()
    {
        // AbstractAction.getValue returns null until the key has been set, so this returns null
        // before the spinner is registered.
        return (NumericSpinner)getValue("NumericSpinner");
    }
}
