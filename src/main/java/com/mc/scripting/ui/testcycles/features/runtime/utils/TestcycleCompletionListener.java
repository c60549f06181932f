/*
 * Turns testcycle progress events into guidance messages in the runtime model's message container.
 * Both callbacks hand their work to the UI thread through UIThreadUtils before touching the model.
 * When a device testcase reaches a final status, the listener looks in the selected testcycle and
 * device for another unfinished testcase and posts a message pointing to it. If none is left but
 * some device is still unfinished, it posts an all-done message for the selected device instead.
 */
package com.mc.scripting.ui.testcycles.features.runtime.utils;

import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.TestcycleTestcaseStatus;
import com.mc.scripting.ui.testcycles.controllers.TestcycleController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDeviceTestcaseController;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.scripting.ui.testcycles.features.runtime.views.messages.AllDeviceTestcasesCompletedMessage;
import com.mc.scripting.ui.testcycles.features.runtime.views.messages.DeviceTestcaseCompletedMessage;
import com.mc.scripting.ui.testcycles.features.runtime.views.messages.TestcycleCompletedMessage;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.util.List;

public class TestcycleCompletionListener implements TestcycleController.TestcycleListener {

	protected final TestcycleRuntimeModel m_model;
	
	public TestcycleCompletionListener(TestcycleRuntimeModel model) {
		if (model == null) throw new IllegalArgumentException("No modelcontext specified");
		m_model = model;
	}

	@Override
	public void childStatusUpdated(final TestcycleDeviceTestcaseController testcaseController, TestcycleTestcaseStatus newStatus) {
		// Only SUCCESS, FAIL and NA count as completion; any other status is ignored.
		if (newStatus == TestcycleTestcaseStatus.SUCCESS ||
			newStatus == TestcycleTestcaseStatus.FAIL ||
			newStatus == TestcycleTestcaseStatus.NA) {
			UIThreadUtils.runInUIThread(new Runnable() {
				@Override
				public void run() {
					handleDeviceTestcaseCompleted(testcaseController);
				}
			});
		}
	}

	@Override
	public void testcycleCompleted(final TestcycleController testcycle) {
		UIThreadUtils.runInUIThread(new Runnable() {
			@Override
			public void run() {
				handleTestcycleCompleted(testcycle);
			}
		});
	}

	protected void handleTestcycleCompleted(TestcycleController testcycle) {
		m_model.getMessageContainer().addMessage(new TestcycleCompletedMessage(testcycle, m_model));
	}
	
	protected void handleDeviceTestcaseCompleted(TestcycleDeviceTestcaseController testcase) {
		TestcycleDeviceTestcaseController nextTestcase = findNextDeviceTestcase(testcase);
		if (nextTestcase != null) {
			m_model.getMessageContainer().addMessage(new DeviceTestcaseCompletedMessage(nextTestcase, m_model));
		} else if (hasNotCompletedDevices(m_model.getSelectedTestcycle())) {
			m_model.getMessageContainer().addMessage(new AllDeviceTestcasesCompletedMessage(m_model.getSelectedDevice(), m_model));
		}
	}
	
	protected boolean hasNotCompletedDevices(TestcycleController testcycle) {
		// With no testcycle selected this reports false, so no all-done message appears.
		if (testcycle == null) return false;
		for (DeviceModel device : testcycle.getDevices()) {
			if (!testcycle.isFinished(device)) {
				return true;
			}
		}
		return false;
	}
	
	protected TestcycleDeviceTestcaseController findNextDeviceTestcase(TestcycleDeviceTestcaseController currentTestcase) {
		// The search uses the model's selected testcycle and device, not those of the completed
		// testcase. Example: with A, B and C on the device and A just completed, B is returned if
		// unfinished, else C, else null.
		List<TestcycleDeviceTestcaseController> allTestcases = m_model.getSelectedTestcycle().getTestcases(m_model.getSelectedDevice());
		for (TestcycleDeviceTestcaseController testcase : allTestcases) {
			if ((testcase != currentTestcase) && (!testcase.isFinished())) {
				return testcase;
			}
		}
		return null;
	}
	
}
