/*
 * Handles the add action for a record-and-playback test suite: when fired, it builds a
 * RecordPlaybackScriptWrapperManager from the current script's data access and the main frame, and
 * does not call the inherited add behaviour.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.ui.testsuite.actions;

import com.mc.classic.script.editor.shared.recordplayback.script.testsuitemodel.RecordPlaybackScriptWrapperManager;
import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.testsuite.actions.AddScriptTestSuiteAction;
import com.mc.classic.script.panel.ui.testsuite.panels.TestSuitePanel;

import java.awt.event.ActionEvent;

public class RecordPlaybackAddTestSuiteAction extends AddScriptTestSuiteAction
{

    /********************************************************************************************************************************
     * RecordPlaybackAddTestSuiteAction: Constructor
     *******************************************************************************************************************************/
    public RecordPlaybackAddTestSuiteAction(ICommonModel commonModel, TestSuitePanel testSuitePanel)
    {
        super(commonModel, testSuitePanel);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // No reference to the manager is kept, so whatever work happens is done inside its
        // constructor; the event argument is never read.
        new RecordPlaybackScriptWrapperManager(m_commonModel.getScript().getDataAccess(), m_commonModel.getMainFrame()); 
    }

}
