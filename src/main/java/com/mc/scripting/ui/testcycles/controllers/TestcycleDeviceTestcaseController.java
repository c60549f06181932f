package com.mc.scripting.ui.testcycles.controllers;

import com.mc.api.script.result.ScriptResult;
import com.mc.api.util.NameUtils;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.ListenerSupport;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.Device;
import com.mc.obmodel.TestcycleDeviceTestcase;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.TestcycleTestcaseStatus;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleResultManager;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.scripting.ui.testcycles.utils.ReviewerCommentsUtils;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.DataOperation;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.sql.Date;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.JPanel;

/*
 * This abstract class defines the interface to be used for controlling a test case run on a device as part of a test
 * cycle run.
 */
public abstract class TestcycleDeviceTestcaseController implements Controller
{
    /**
     * Receives status and progress changes for one test case run on one device.
     */
    public interface TestcycleDeviceTestcaseListener
    {
        /**
         * Called back when the status (or progress) of the test case has been updated.
         * 
         * @param newStatus
         *            the new status of the test case
         * @param percentComplete
         *            the percentage of the test case that is completed
         */
        void testcaseStatusUpdated(TestcycleTestcaseStatus newStatus, int percentComplete);
    }

    protected final TestcycleDeviceTestcase m_testcaseModel;
    protected final TestcaseContainer m_testcaseContainer;
    protected final TestcycleController m_testcycle;
    protected final ScriptingContext m_context;
    protected final TestcycleResultManager m_resultManager;

    protected final ListenerSupport<TestcycleDeviceTestcaseListener> m_listeners
        = new ListenerSupport<TestcycleDeviceTestcaseListener>("device testcase listeners");
    /**
     * Holds every panel created for this test case, so a change to read-only state can reach all
     * of them. Access is through the synchronized CollectionUtils helpers.
     */
    protected final Collection<JPanel> m_testcasePanels = new HashSet<JPanel>();

    protected TestcycleTestcaseStatus m_currentStatus = null;
    
    protected boolean m_isReadOnly = false;
    protected boolean m_hasReviewerComments = false;

    //#################################################################
    // Constructor
    //#################################################################
    protected TestcycleDeviceTestcaseController(TestcaseContainer testcaseContainer,
                                                TestcycleDeviceTestcase deviceTestcase,
                                                TestcycleController testcycle, ScriptingContext context)
    {
        // Verify the input
        if (testcaseContainer == null)
            throw new IllegalArgumentException("No testcase model specified");
        if (deviceTestcase == null)
            throw new IllegalArgumentException("No device testcase specified");
        if (testcycle == null)
            throw new IllegalArgumentException("No testcycle specified");
        if (context == null)
            throw new IllegalArgumentException("No context specified");

        // Store all input references
        m_testcycle = testcycle;
        m_testcaseModel = deviceTestcase;
        m_context = context;
        m_testcaseContainer = testcaseContainer;
        m_resultManager = new TestcycleResultManager(m_testcaseModel, m_testcaseContainer, m_context);
        // Reviewer comments are checked once, at construction, and the flag is not updated later.
        m_hasReviewerComments = ReviewerCommentsUtils.reviewerCommentsPresent(m_resultManager.getRootResult());

        // Create a model of the current status using the persisted status of the device test case
        String statusStr = m_testcaseModel.getStatus();
        // An empty or missing persisted status means NOT_STARTED. Any other string must match an
        // enum constant exactly, or valueOf throws IllegalArgumentException.
        if (statusStr != null && statusStr.length() > 0)
            m_currentStatus = TestcycleTestcaseStatus.valueOf(statusStr);
        else
            m_currentStatus = TestcycleTestcaseStatus.NOT_STARTED;
    }


    //#################################################################
    // Public Controller Methods
    //#################################################################

    /**
     * Retrieves the device model for the device associated with the test case.
     *
     * @return the device model for the device associated with the test case. The result is a DeviceModel
     *         instance to enencapsulate the set of Device objects that may match the device that the testcase is
     *         actually running on in some way (slot, slot child, package)
     */
    public DeviceModel getDevice()
    {
        // Retrieve the device model to get the set of devices the test cycle runs on
        Device device = m_testcaseModel.getTestcycleDevice().getDevice();

        // Retrieve the device model for the device
        return m_context.getDeviceManager().getDevice(device);
    }

    public TestcycleDeviceTestcase getModel()
    {
        return m_testcaseModel;
    }

    public String getScriptClass()
    {
        return m_testcaseContainer.getScriptClass();
    }

    public TestcaseContainer getTestcase()
    {
        return m_testcaseContainer;
    }

    public int getSequenceNumber()
    {
        return m_testcaseModel.getSequenceNumber();
    }
    
    public TestcycleTestcaseStatus getStatus()
    {
        return m_currentStatus;
    }
    
    public boolean isFinished()
    {
        // SUCCESS, FAIL and NA are the terminal statuses. Every other status counts as not
        // finished.
        return (m_currentStatus == TestcycleTestcaseStatus.SUCCESS
            || m_currentStatus == TestcycleTestcaseStatus.FAIL
            || m_currentStatus == TestcycleTestcaseStatus.NA);
    }
    
    public TestcycleResultManager getResultManager()
    {
        return m_resultManager;
    }
    
    public void setNewStatus(final TestcycleTestcaseStatus newStatus)
    {
        // Validate input
        if (newStatus == null)
            throw new IllegalArgumentException("No new status specified");

        // Set value in memory
        m_currentStatus = newStatus;

        // Replace the persisted status with the new status through a data operation
        DataOperation updateStatusOperation = m_context.getDataManager().createDataOperation("update status");
        // The operation does not open its own transaction. The update starts and commits one
        // explicitly so the status and completion date are saved together.
        updateStatusOperation.setOpenTransaction(false);
        updateStatusOperation.addDataUpdate(new Runnable()
        {
            @Override
            public void run()
            {
                m_context.getDataAccess().beginTransaction("update status");
                m_testcaseModel.setStatus(newStatus.toString());
                // The completion date is stamped on every status change, not only when the status
                // is terminal.
                m_testcaseModel.setDateCompleted(new Date(System.currentTimeMillis()));
                m_context.getDataAccess().commit();
                
                // Runs after the commit, so the root step result is updated only once the status
                // has been persisted.
                m_resultManager.setRootStepStatus(newStatus);
            }
        });
        updateStatusOperation.commit();

        // Notify all listeners that the status of the test case has changed
        fireStatusUpdated(newStatus);
    }
    
    public void setNewNote(String newNote)
    {
        final ScriptResult rootResult = m_resultManager.getRootResult();
        rootResult.setNote(newNote);
        m_context.getBackgroundTaskManager().executeQueuedTask("save testcase note", new Runnable()
        {
            @Override
            public void run()
            {
                m_resultManager.saveScriptResult(rootResult);
            }
        });
    }

    /**
     * Sets whether the device testcase is read-only.
     * @param isReadOnly True if the testcase should be read-only.
     */
    public void setReadOnly(boolean isReadOnly) {
        m_isReadOnly = isReadOnly;
        refreshViews();
    }

    /**
     * Gets whether the device testcase is read-only.
     * @return True if the testcase is read-only.
     */
    public boolean isReadOnly() {
        return m_isReadOnly;
    }

    /**
     * Create a panel that allows the operator to view and/or modify the variables used for execution.
     *
     * @param model the model for the active test cycle runtime.
     *
     * @return a configuration panel for the variables associated with the test case.
     */
    public JPanel createTestcasePanel(TestcycleRuntimeModel model)
    {
        JPanel newPanel = doCreateTestcasePanel(model);

        // The panel starts with the current read-only state. Later changes reach it through
        // refreshViews.
        ComponentUtils.setReadOnly(newPanel, m_isReadOnly);
        CollectionUtils.addSyncronous(m_testcasePanels, newPanel);
        return newPanel;
    }

    public String getNote()
    {
        return m_resultManager.getRootResult().getNote();
    }
    
    public void addListener(TestcycleDeviceTestcaseListener listener)
    {
        m_listeners.addListener(listener);
    }

    public boolean hasReviewerComments() {
        return m_hasReviewerComments;
    }
    
    
    //===== Abstract Methods =====
    /**
     * @return value between 0 and 100 representing the percentage of steps that are completed.
     */
    public abstract int getPercentComplete();
    
    public abstract JComponent createDetailsComponent();
    
    protected abstract JPanel doCreateTestcasePanel(TestcycleRuntimeModel model);
    
    
    //===== Controller Implementation =================
    /*
     * @see com.mc.ui.framework.controllers.Controller#getName()
     */
    @Override
    public String getName()
    {
        // For example, a container name such as "my_test.xml" has its extension stripped before
        // being made user friendly.
        return NameUtils.toUserFriendlyName(NameUtils.stripExtension(m_testcaseContainer.getName()));
    }

    /*
     * Update the read-only state of all test case panels
     */
    @Override
    public void refreshViews()
    {
        UIThreadUtils.runInUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Iterate over all test case panels and update them as needed.
                Collection<JPanel> testcasePanels = CollectionUtils.copySyncronous(m_testcasePanels);
                for (JPanel testcasePanel : testcasePanels)
                {
                    ComponentUtils.setReadOnly(testcasePanel, m_isReadOnly);
                }
            }
        });
    }

    protected void handleAllChildrenHaveStatus(boolean allSuccess)
    {
    }

    
    //===== Status Handling Methods ================
    
    protected void fireStatusUpdated(final TestcycleTestcaseStatus newStatus)
    {
        // The percentage is computed once, before listeners are called, so every listener sees the
        // same value.
        final int percentComplete = getPercentComplete();
        m_listeners.fire(new ListenerSupport.FireOp<TestcycleDeviceTestcaseListener>()
        {
            @Override
            public void fire(TestcycleDeviceTestcaseListener listener)
            {
                listener.testcaseStatusUpdated(newStatus, percentComplete);
            }
        });
    }
    
    protected void fireProgressUpdated()
    {
        final int percentComplete = getPercentComplete();
        m_listeners.fire(new ListenerSupport.FireOp<TestcycleDeviceTestcaseListener>()
        {
            @Override
            public void fire(TestcycleDeviceTestcaseListener listener)
            {
                listener.testcaseStatusUpdated(m_currentStatus, percentComplete);
            }
        });
    }

}
