/*
 * Adds proof center bookkeeping to test-cycle completion events, working on the application
 * selected in ProofcenterRuntimeModel. The first test case status change moves the history status
 * from NOT_STARTED to IN_TEST, and a finished test cycle sets it to COMPLETED. A finished device
 * test case either offers the next test case or, once the device has finished the cycle, posts a
 * certification-completed message. The status and cycle handlers throw when no matching
 * application is selected.
 */
package com.mc.scripting.ui.proofcenter;

import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.TestcycleTestcaseStatus;
import com.mc.scripting.ui.proofcenter.controllers.CertificationApplicationController;
import com.mc.scripting.ui.proofcenter.views.messages.CertificationCompletedOnDeviceMessage;
import com.mc.scripting.ui.testcycles.controllers.TestcycleController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDeviceTestcaseController;
import com.mc.scripting.ui.testcycles.features.runtime.utils.TestcycleCompletionListener;
import com.mc.scripting.ui.testcycles.features.runtime.views.messages.DeviceTestcaseCompletedMessage;

public class ProofcenterTestcycleCompletionListener extends TestcycleCompletionListener
{

	/**
	 * Only a ProofcenterRuntimeModel works here, since the overrides cast m_model to it.
	 */
	public ProofcenterTestcycleCompletionListener(ProofcenterRuntimeModel model)
	{
		super(model);
	}

	/**
	 * @see com.mc.scripting.ui.testcycles.features.runtime.utils.TestcycleCompletionListener#childStatusUpdated(com.mc.scripting.ui.testcycles.controllers.TestcycleDeviceTestcaseController,
	 *      com.mc.scripting.ui.common.TestcycleTestcaseStatus)
	 */
	@Override
	public void childStatusUpdated(TestcycleDeviceTestcaseController testcaseController, TestcycleTestcaseStatus newStatus)
	{
		super.childStatusUpdated(testcaseController, newStatus);
		// Need to update application history status
		ProofcenterRuntimeModel model = (ProofcenterRuntimeModel) m_model;
		CertificationApplicationController applicationController = model.getSelectedApplication();
		if (applicationController != null)
		{
			// Only the first status change moves the history forward; later changes find IN_TEST
			// or another value and leave it alone.
			if ("NOT_STARTED".equals(applicationController.getHistoryStatus()))
			{
				applicationController.setNewHistoryStatus("IN_TEST");
			}
		}
		else
			throw new RuntimeException("Programming error: selected application found");
	}

	/**
	 * @see com.mc.scripting.ui.testcycles.features.runtime.utils.TestcycleCompletionListener#testcycleCompleted(com.mc.scripting.ui.testcycles.controllers.TestcycleController)
	 */
	@Override
	public void testcycleCompleted(TestcycleController testcycleController)
	{
		ProofcenterRuntimeModel model = (ProofcenterRuntimeModel) m_model;
		CertificationApplicationController applicationController = model.getSelectedApplication();
		// Besides needing a selection, the completed cycle must be the selected application's own
		// test cycle, compared by identity.
		if (applicationController == null || applicationController.getTestcycle() != testcycleController)
			throw new RuntimeException("Programming error: no application found for controller " + testcycleController);
		applicationController.setNewHistoryStatus("COMPLETED");
	}

	/**
	 * @see com.mc.scripting.ui.testcycles.features.runtime.utils.TestcycleCompletionListener#handleDeviceTestcaseCompleted(com.mc.scripting.ui.testcycles.controllers.TestcycleDeviceTestcaseController)
	 */
	@Override
	protected void handleDeviceTestcaseCompleted(TestcycleDeviceTestcaseController testcase)
	{
		// If another test case remains for the device, the user is prompted to start it; otherwise
		// the certification message is posted only when the selected test cycle reports the device
		// finished.
		TestcycleDeviceTestcaseController nextTestcase = findNextDeviceTestcase(testcase);
		if (nextTestcase != null)
		{
			// raise a message about starting the next test case on the device
			m_model.getMessageContainer().addMessage(new DeviceTestcaseCompletedMessage(nextTestcase, m_model));
		}
		else
		{
			ProofcenterRuntimeModel prm = (ProofcenterRuntimeModel) m_model;
			CertificationApplicationController application = prm.getSelectedApplication();
			// The message uses the model's selected device, while the finished check uses the test
			// case's own device.
			DeviceModel device = m_model.getSelectedDevice();
			if(deviceCompleted(testcase.getDevice()))
			{
				m_model.getMessageContainer().addMessage(new CertificationCompletedOnDeviceMessage(application, device, m_model));
			}
		}
	}

	private boolean deviceCompleted(DeviceModel device)
	{
		TestcycleController testcycle = m_model.getSelectedTestcycle();
		return testcycle.isFinished(device);
	}
	
}
