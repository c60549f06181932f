package com.mc.scripting.ui.testcycles.features.runtime.views.panels;

import com.mc.scripting.ui.common.TestcycleTestcaseStatus;
import com.mc.scripting.ui.testcycles.controllers.TestcycleController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDeviceTestcaseController;

/**
 * A {@link TestcycleController.TestcycleListener} that will set the progress state on a breadcrumb
 * panel to show the progress of a {@link TestcycleController} as test cases in
 * the testcycle complete.
 */
public class TestcycleBreadcumbStatusListener implements TestcycleController.TestcycleListener {

    // Private state
    private final TestcycleBreadcrumbPanel m_breadcrumbPanel;
    /**
     * Null until setActiveTestcycle is called, in which case updates hide the progress.
     */
    private TestcycleController m_activeTestcycle;

    /**
     * Creates a new listener that will allow progress of a testcycle to be
     * displayed in a breadcrumb panel.
     * 
     * @param breadcrumbPanel
     *            The non-null panel to display status in.
     */
    public TestcycleBreadcumbStatusListener(TestcycleBreadcrumbPanel breadcrumbPanel) {
        if (breadcrumbPanel == null) {
            throw new IllegalArgumentException("No breadcrumb panel specified");
        }

        m_breadcrumbPanel = breadcrumbPanel;
    }

    /**
     * Sets the testcycle that will update the breadcrumb panel. This listener
     * will be registered on the specified testcycle, and progress update events
     * will be routed to the breadcrumb panel. If null, the progress is hidden.
     * 
     * @param testcycleController
     *            The testcycle that will be displayed.
     */
    public void setActiveTestcycle(TestcycleController testcycleController) {
        // The listener is never removed from a previously active testcycle, so a former testcycle
        // keeps calling back and pushes its progress only while it is still the active one;
        // calling this twice with the same controller registers the listener twice.
        m_activeTestcycle = testcycleController;
        
        if (m_activeTestcycle != null) {
            m_activeTestcycle.addListener(this);
        }
        
        // Refresh immediately so the panel reflects the new testcycle, or hides progress for null,
        // without waiting for the next event.
        updateStatus();
    }
    
    /**
     * @see com.mc.scripting.ui.testcycles.controllers.TestcycleController.TestcycleListener#childStatusUpdated(com.mc.scripting.ui.testcycles.controllers.TestcycleDeviceTestcaseController,
     *         com.mc.scripting.ui.common.TestcycleTestcaseStatus)
     */
    @Override
    public void childStatusUpdated(TestcycleDeviceTestcaseController testcaseController, TestcycleTestcaseStatus newStatus) {
        updateStatus();
    }

    /**
     * @see com.mc.scripting.ui.testcycles.controllers.TestcycleController.TestcycleListener#testcycleCompleted(com.mc.scripting.ui.testcycles.controllers.TestcycleController)
     */
    @Override
    public void testcycleCompleted(TestcycleController testcycle) {
        updateStatus();
    }

    /**
     * Sets the status on the breadcrumb panel
     */
    private void updateStatus() {
        // Progress is only shown while a testcycle is active; with none, the progress display is
        // hidden instead of being set to zero.
        if (m_activeTestcycle != null) {
            m_breadcrumbPanel.setTestcycleProgress(m_activeTestcycle.getProgress());
        }
        else {
            m_breadcrumbPanel.setTestcycleProgresVisible(false);
        }
    }
}
