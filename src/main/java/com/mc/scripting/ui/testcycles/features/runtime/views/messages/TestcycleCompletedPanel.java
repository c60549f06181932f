/*
 * Shows a completed-test-cycle message whose link stays disabled, reading "Saving results...",
 * while any test case result manager of the cycle is still saving. One progress listener is added
 * to every result manager when the panel is built, and each progress or completion callback
 * rescans all managers; once none is saving, the link is enabled with a "View Results" action.
 * closeMessage removes the listener from the same managers, so closing through it is what stops
 * the callbacks.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.messages;

import com.mc.common.resource.Messages;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.common.util.concurrency.ProgressListenerAdapter;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDeviceTestcaseController;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.ui.framework.ui_messages.panels.MessagePanelBase;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class TestcycleCompletedPanel extends MessagePanelBase {

    private static final long serialVersionUID = 1L;

    private final TestcycleCompletedMessage m_message;
    private final ProgressListener m_progressListener;

    /**
     * The listener must exist before attachResultSaveListener runs, and the first updateLinkLabel
     * call sets the starting state, which matters if every result is already saved and no callback
     * ever arrives.
     */
    TestcycleCompletedPanel(TestcycleCompletedMessage message) {

        super(message.getMessage(), ScriptingUIDefines.s_starYellow24);

        m_message = message;

        // create a progress listener to update the link label
        m_progressListener = new ProgressListenerAdapter() {

            @Override
            public void notifyCompleted() {
                updateLinkLabel();
            }

            @Override
            public void notifyProgress(int percent) {
                updateLinkLabel();
            }
        };

        // update the display
        updateLinkLabel();

        // start listening on all testcase result saves
        attachResultSaveListener();
    }

    @Override
    public void closeMessage() {
        deattachResultSaveListeners();

        super.closeMessage();
    }

    private void attachResultSaveListener() {
        for (TestcycleDeviceTestcaseController controller : m_message.getTestcycle()
                .getTestcycleDeviceTestcaseControllers()) {
            // start listening for progress on the result manager
            controller.getResultManager().addListener(m_progressListener);
        }
    }

    /**
     * Removes the listener from the result managers of the same controller list that
     * attachResultSaveListener walked.
     */
    private void deattachResultSaveListeners() {
        for (TestcycleDeviceTestcaseController controller : m_message.getTestcycle()
                .getTestcycleDeviceTestcaseControllers()) {
            // stop listening for progress on the result manager
            controller.getResultManager().removeListener(m_progressListener);
        }
    }

    /**
     * One manager still saving is enough to keep the link disabled, so the scan stops at the first
     * one found. With no test case controllers the flag stays true and the results link is enabled
     * at once.
     */
    private void updateLinkLabel() {

        boolean allResultsSaved = true;
        for (TestcycleDeviceTestcaseController controller : m_message.getTestcycle()
                .getTestcycleDeviceTestcaseControllers()) {

            if (controller.getResultManager().isSavingResults()) {
                allResultsSaved = false;
                break;
            }
        }

        // once all results have been saved the
        // user can press the results button
        if (allResultsSaved) {
            m_actionLabel.setEnabled(true);
            m_actionLabel.setLinkEnabled(true);
            setAction(createViewResultsAction(m_message.getModel()));
        } else {

            m_actionLabel.setVisible(true);
            m_actionLabel.setEnabled(false);
            m_actionLabel.setLinkEnabled(false);
            m_actionLabel.setText(Messages.MSG_COMPONENT_SAVING_RESULTS + "...");
        }
    }

    private Action createViewResultsAction(final TestcycleRuntimeModel model) {

        return new AbstractAction("View Results") {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                model.showResults();
            }
        };
    }
}
