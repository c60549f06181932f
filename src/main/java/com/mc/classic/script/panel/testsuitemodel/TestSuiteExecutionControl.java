/*
 * Runs a test suite from the UI and relays its progress back to panels and result recorders. run
 * validates, creates a TestSuiteResultRecorder and a TestSuiteManager with a
 * device-ID-to-SIM-position map, stores the manager in the shared execution model and starts it in
 * the background. pause, stop and restart change flags in that model, which the callback threads
 * poll every 500 ms, and eventTestSuiteCompleted sets the stored manager back to null, which
 * restart waits for. initialize has to run after construction and before run or any validate call,
 * because only it creates the validator they use. Property change events from the slot
 * configuration, the device tracker, device models and the validator trigger background
 * revalidation or change the action state.
 */
package com.mc.classic.script.panel.testsuitemodel;

import com.mc.classic.script.panel.commonmodel.ICommonExecutionControl;
import com.mc.classic.script.panel.commonmodel.actions.ICompileStatus;
import com.mc.classic.script.panel.commonmodel.validate.ICommonValidate;
import com.mc.classic.script.panel.scriptmodel.validate.ValidateException;
import com.mc.classic.script.panel.testsuitemodel.validate.ValidateTestSuite;
import com.mc.classic.script.panel.ui.dialogs.script.ScriptRunDialog;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.classic.script.panel.ui.testsuite.panels.BareScriptPanel;
import com.mc.classic.script.panel.ui.testsuite.panels.TestSuitePanel;
import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.SimCard;
import com.mc.studio.DialogCommon;
import com.mc.studio.MainFrame;
import com.mc.test.script.ScriptResultRecorder;
import com.mc.test.script.TestResult;
import com.mc.test.testsuite.ITestSuiteCallback;
import com.mc.test.testsuite.TestSuiteResult;
import com.mc.test.testsuite.TestSuiteResultRecorder;
import com.mc.test.testsuite.client.TestSuiteManager;
import com.mc.ui.framework.UIDefines;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ImageIcon;

import org.eclipse.osgi.util.NLS;

/**
 * Plays three roles at once: it is the execution control the UI calls, the callback the
 * TestSuiteManager reports to, and a listener on models and on the validator.
 */
public class TestSuiteExecutionControl implements ICommonExecutionControl,
		ITestSuiteCallback, PropertyChangeListener {

	/**
	 * Owning model; this class reads its panel, script, slot configuration and device tracker.
	 */
	protected TestSuiteModel m_testSuiteModel;

	/**
	 * Shared state read by both the UI thread and callback threads: paused and restarting flags,
	 * start time, current manager, result recorder and action state.
	 */
	protected TestSuiteExecutionModel m_testSuiteExecutionModel;

	protected TestSuiteControl m_testSuiteControl;
	/**
	 * Created in initialize, not in the constructor, so it stays null until initialize has run.
	 */
	protected ValidateTestSuite m_validateTestSuite;

	protected MainFrame m_mainFrame;

	protected DataAccess m_dataAccess;

	/**
	 * Supplies the per-slot device and SIM arrays, and receives the validator's valid-slot events.
	 */
	private SlotConfigModel m_slotConfigModel;

	// *********************************************************************************
	//
	// BEGIN METHODS
	//
	// **********************************************************************************

	/**
	 * Constructs the test suite execution control and sets up all of the
	 * references and property change listeners.
	 * 
	 * @param testSuiteModel
	 */
	public TestSuiteExecutionControl(TestSuiteModel testSuiteModel) {
		m_testSuiteModel = testSuiteModel;
		m_testSuiteExecutionModel = m_testSuiteModel
				.getTestSuiteExecutionModel();
		m_testSuiteControl = m_testSuiteModel.getTestSuiteControl();
		m_mainFrame = m_testSuiteModel.getMainFrame();
		m_dataAccess = m_mainFrame.getDataAccess();
		m_slotConfigModel = m_testSuiteModel.getSlotConfigModel();
		// Registered only for this one property, which propertyChange answers with a background
		// revalidation.
		m_slotConfigModel.addPropertyChangeListener(this,
				"SLOTCONFIG_MODELS_CHANGED");
		// Registered without a property filter, so propertyChange receives every tracker event and
		// picks out the add and remove device events by name.
		m_testSuiteModel.getDeviceTracker().addPropertyChangeListener(this);

	}

	/**
	 * Not necessary.
	 */
	public void cleanup() {}

	/**
	 * Creates the metavalidate, and hook up the property change events.
	 */
	protected void initialize() {
		// Fetched again here so the field follows the model's current execution model.
		m_testSuiteExecutionModel = m_testSuiteModel
				.getTestSuiteExecutionModel();
		m_validateTestSuite = new ValidateTestSuite(m_testSuiteModel,
				m_dataAccess.getMuser());
		// The slot config model listens for the validator's valid-slot results, so slot validity
		// flows from validation to the slot configuration without going through this class.
		m_validateTestSuite.addPropertyChangeListener(m_slotConfigModel,
				"METAVALIDATE_VALID_SLOTS");
		// Lets propertyChange disable all actions while the validator reloads a script and enable
		// them again afterwards.
		m_validateTestSuite
				.addPropertyChangeListener(this,
						"METAVALIDATE_LOADING_SCRIPT");
	}

	/**
	 * Returns the metavalidate created in the initialize method
	 */
	public ICommonValidate getCommonValidate() {

		// Returns null if initialize has not been called yet.
		return m_validateTestSuite;
	}

	public ValidateTestSuite getValidateTestSuite() {
		return m_validateTestSuite;
	}

	/**
	 * Checks to see if the device in the specified slot is valid.
	 */
	public boolean isValidSlot(int slotIndex) {

		return m_validateTestSuite.isValidSlot(slotIndex);
	}

	/**
	 * Passes the compile status component on to the execution model.
	 */
	public void setCompileStatusNoSlotCheckComponent(ICompileStatus compileStatus) {

		m_testSuiteExecutionModel
				.setCompileStatusNoSlotCheckComponent(compileStatus);
	}

	/**
	 * Does nothing.
	 */
	public void updateActions() {}

	public void validateBackground() {

		m_validateTestSuite.validateBackground();
	}

	public boolean validateImmediate(boolean lazyValidate) {

		return m_validateTestSuite.validateImmediate(lazyValidate);

	}

	public void validateNoSlotCheckBackground() {

		m_validateTestSuite.validateNoSlotCheckBackground();

	}

	public boolean validateNoSlotCheckImmediate(boolean lazyValidate) {

		return m_validateTestSuite.validateNoSlotCheckImmediate(lazyValidate);

	}

	/**
	 * Only sets the paused flag; the threads inside eventTestStatusAtStepStart and
	 * eventTestSuiteStatusAtScriptStart then sleep until run or stop clears it or the manager is
	 * cleared.
	 */
	public synchronized void pause() {
		m_testSuiteExecutionModel.setTestPaused(true);

		m_testSuiteExecutionModel.setActionState(true, false, true, true);
	}

	/**
	 * Does nothing.
	 */
	public void reinitialize() {}

	public void restart() {

		// Holds the lock so the restarting flag is set and the stop issued together, relative to
		// run, stop and the completion handler, which all lock this object.
		synchronized (this) {
			m_testSuiteExecutionModel.setTestRestarting(true);

			//
			// Stop the previous execution
			//
			stop(Messages.MSG_COMPONENT_SCRIPT_BRING_RESTARTED_3);
			// Set after stop, so this all-off state replaces the one stop leaves.
			m_testSuiteExecutionModel.setActionState(false, false, false, false); //disable all until stopped

		}

		//Wait until the previous execution has cleared; the manager is nulled
		//out when eventTestSuiteCompleted is received.

		while (m_testSuiteExecutionModel.getTestSuiteManager() != null) {
			try {
				Thread.sleep(500);
			} catch (Exception ex) {

			}
		}

		// Cleared before run so the next completion displays its result dialog again.
		m_testSuiteExecutionModel.setTestRestarting(false);

		// With the manager now null, run validates again and starts a fresh execution instead of
		// taking the resume path.
		run();
	}

	/**
	 * Validates and starts the test suite, or resumes it when paused.
	 */
	public void run() {

		// A failed validation returns before any manager is touched, and sets the same action
		// state that is used after a run ends.
		if (!m_validateTestSuite.validateImmediate(true)) {
			m_testSuiteExecutionModel.setActionState(true, false, false, false);
			return;
		}

		// Indexed by slot, at the same positions as the SIM array read below.
		Device[] devices = m_testSuiteModel.getSlotConfigModel()
				.getDeviceArray();
		DialogCommon dialog = m_mainFrame.getDialogCommon();

		try {
			// Reading, creating and storing the manager under one lock keeps this check atomic
			// with stop and the completion handler.
			synchronized (this) {
				TestSuiteManager testSuiteManager = m_testSuiteExecutionModel
						.getTestSuiteManager();
				// Resume path: clearing the flag lets the paused callback threads continue on
				// their next 500 ms poll.
				if (testSuiteManager != null
						&& m_testSuiteExecutionModel.getTestPaused()) {
					m_testSuiteExecutionModel.setTestPaused(false);
					m_testSuiteExecutionModel.setActionState(false, true, true,
							true);

					return;
				}

				// If a manager exists and is not paused, the suite is already running and run does
				// nothing more.
				if (testSuiteManager == null) {
					Script script = m_testSuiteModel.getScript();

					// Recorded as the start point for the elapsed seconds shown in the completion
					// dialog.
					m_testSuiteExecutionModel.setStartTime(System
							.currentTimeMillis());
					m_testSuiteExecutionModel.setTestPaused(false);

					// Installed before the manager starts so that the callbacks fired by
					// executeBackground find a recorder.
					m_testSuiteExecutionModel
							.setResultRecorder(new TestSuiteResultRecorder(
									script, devices, m_mainFrame
											.getEnsembleManager(), true));

					testSuiteManager = createTestSuiteManager(script, devices);

					//Map each device ID to its SIM switch position
					TreeMap<Integer, Integer> deviceIdSimPosMap = new TreeMap<Integer, Integer>();
					// SIM positions are matched to devices by slot index, and a slot without a SIM
					// card maps to position 0. Example: devices [ID 7, null, ID 9] with SIMs
					// [position 2, any, null] give the map {7=2, 9=0}. A repeated device ID keeps
					// the later slot's position.
					SimCard[] simc = m_testSuiteModel.getSlotConfigModel()
							.getSimArray();
					for (int devicesi = 0; devicesi < devices.length; devicesi++) {
						if (devices[devicesi] != null) {
							int simcardPos = 0;
							if (simc[devicesi] != null) {
								simcardPos = simc[devicesi]
										.getSimSwitchPosition();
							}
							deviceIdSimPosMap.put(devices[devicesi].getID(),
									simcardPos);

						}

					}
					testSuiteManager.setDeviceSimSlots(deviceIdSimPosMap);

					m_testSuiteExecutionModel.setActionState(false, true, true,
							true);

					// Stored before executeBackground, so stop and the callbacks can see the
					// manager as soon as execution begins.
					m_testSuiteExecutionModel
							.setTestSuiteManager(testSuiteManager);
					testSuiteManager.executeBackground();

				}

			}
		} catch (ValidateException validEx) {
			// Validation failures from building or starting the manager are reported with their
			// full reason, and the actions return to the idle state.
			Log.error("TestSuiteExecutionControl, Validate Error: " + validEx);
			dialog.simpleMessage(new ImageIcon(UIDefines.IMG_FAIL24),
					Messages.MSG_COMPONENT_CANNOT_RUN_SCRIPT_4, validEx
							.getFullReason());
			m_testSuiteExecutionModel
					.setActionState(true, false, false, false);

		} catch (Exception ex) {
			// Any other exception is reported as a code generation problem, with the same action
			// state reset.
			Log.error("TestSuiteExecutionControl, CodeGen Error: " + ex);
			dialog.simpleMessage(new ImageIcon(UIDefines.IMG_FAIL24),
					Messages.MSG_COMPONENT_CODE_GENERATION_PROBLEM_4, ex
							.toString());
			m_testSuiteExecutionModel
					.setActionState(true, false, false, false);

			ex.printStackTrace();
		}
	}

	/**
	 * Creates a test suite manager.
	 */
	protected TestSuiteManager createTestSuiteManager(Script script,
			Device[] devices) {

		// Maps each script slot number to its device, skipping null entries and entries without a
		// device. If two script devices share a slot number, the later one wins.
		HashMap<Integer, Device> slotMap = new HashMap<Integer, Device>();
		ScriptDevice[] scriptDevices = script.getScriptDevices();
		for (ScriptDevice scriptDevice : scriptDevices) {
			if (scriptDevice != null && scriptDevice.getDevice() != null) {
				slotMap.put(scriptDevice.getSlotNum(), scriptDevice
						.getDevice());
			}

		}

		// Passes this object as the callback, so every suite event comes back to the methods
		// below.
		TestSuiteManager testSuiteManager = new TestSuiteManager(m_dataAccess,
				m_mainFrame.getEnsembleManager(), this, script, devices, slotMap);

		return testSuiteManager;
	}

	/**
	 * Stops the script execution.
	 */
	public synchronized void stop(String messageHeader) {

		// Does nothing when no manager is stored. The manager stays in the model until
		// eventTestSuiteCompleted clears it.
		TestSuiteManager testSuiteManager = m_testSuiteExecutionModel
				.getTestSuiteManager();

		if (testSuiteManager != null) {
			// Clearing the pause releases any callback thread sleeping in a pause loop, so the
			// stop can proceed.
			m_testSuiteExecutionModel.setTestPaused(false);
			m_testSuiteExecutionModel
					.setActionState(false, false, false, false);

			testSuiteManager.stopImmediately(messageHeader);
		}
	}

	/**
	 * Waits while the test is paused, then passes a status to the driver
	 * (scriptResultRecorder).
	 */
	public void eventTestStatusAtStepStart(DeviceIF device, int testCaseId,
			int stepID, String status, Map<String, String> allAttributes,
			int origScriptID) {

		// Blocks the manager's callback thread at each step start while paused. The loop also ends
		// when the manager is cleared, so a completed or stopped run does not stay parked.
		while (m_testSuiteExecutionModel.getTestPaused()
				&& m_testSuiteExecutionModel.getTestSuiteManager() != null) {

			try {
				Thread.sleep(500);
			} catch (Exception ex) {

			}
		}
		// Set the current step status
		m_testSuiteModel.m_testSuitePanel.getScriptExecutionPanel()
				.setCurrentStep(status);
		// Forwarded only when the selected panel state is a BareScriptPanel; otherwise only the
		// recorder receives the event.
		Object object = m_testSuiteModel.m_testSuitePanel
				.getBareScriptSelectPanel().getSelectedState();
		if (object instanceof BareScriptPanel) {

			((BareScriptPanel) object).eventTestStatusAtStepStart(device,
					testCaseId, stepID, status, allAttributes);
		}

		TestSuiteResultRecorder testSuiteRecorder = m_testSuiteExecutionModel
				.getResultRecorder();
		// Between scripts there may be no current script recorder; in that case the step event is
		// not recorded.
		ScriptResultRecorder scriptResultRecorder = testSuiteRecorder
				.getCurrentScriptResultRecorder();

		if (scriptResultRecorder != null) {
			scriptResultRecorder.eventTestStatusAtStepStart(device, testCaseId,
					stepID, status, allAttributes, origScriptID);
		}
	}

	/**
	 * Passes a status to the driver (scriptResultRecorder).
	 */
	public void eventTestStatusAtStepEnd(DeviceIF device, int testCaseId,
			int stepID, String status, Map<String, String> allAttributes,
			int scriptSequence) {

		// Clear the step status
		m_testSuiteModel.m_testSuitePanel.getScriptExecutionPanel()
				.setCurrentStep("");

		TestSuiteResultRecorder testSuiteRecorder = m_testSuiteExecutionModel
				.getResultRecorder();
		ScriptResultRecorder scriptResultRecorder = testSuiteRecorder
				.getCurrentScriptResultRecorder();

		if (scriptResultRecorder != null) {
			scriptResultRecorder.eventTestStatusAtStepEnd(device, testCaseId,
					stepID, status, allAttributes, scriptSequence);
		}
	}

	public void eventTestStarted(int scriptId, String scriptName) {

		TestSuitePanel testSuitePanel = m_testSuiteModel.m_testSuitePanel;

		// An unknown script ID leaves the panel selection alone and keeps the name passed in.
		Script script = m_dataAccess
				.findObject(Script.class, scriptId);

		if (script != null) {
			// The panel key is "S" plus the scriptset ID, e.g. scriptset 12 selects "S12".
			testSuitePanel.getBareScriptSelectPanel().selectPanel(
					"S" + script.getScriptset().getID());
			// The resource bundle name replaces the passed name only when the scriptset has a
			// resource instance.
			scriptName = (script.getScriptset().getResourceInstance() == null ? scriptName
					: script.getScriptset().getResourceInstance()
							.getResourceBundle().getName());
		}

		testSuitePanel.getScriptExecutionPanel().setCurrentScript(scriptName);

		TestSuiteResultRecorder testSuiteRecorder = m_testSuiteExecutionModel
				.getResultRecorder();

		m_mainFrame.setStatusMessage(NLS.bind(
				Messages.MSG_COMPONENT_SCRIPT_STARTED_0_ID1_2, scriptName,
				String.valueOf(scriptId)));

		testSuiteRecorder.eventTestStarted(scriptId, scriptName);
	}

	public void eventTestCompleted(int scriptId, String name, TestResult result) {

		m_testSuiteModel.m_testSuitePanel.getScriptExecutionPanel()
				.setCurrentScript("");

		Object object = m_testSuiteModel.m_testSuitePanel
				.getBareScriptSelectPanel().getSelectedState();
		// Same selected-panel check as at step start: only a BareScriptPanel receives the
		// completion.
		if (object instanceof BareScriptPanel) {

			((BareScriptPanel) object).eventTestCompleted(scriptId, name,
					result);
		}

		TestSuiteResultRecorder testSuiteRecorder = m_testSuiteExecutionModel
				.getResultRecorder();
		ScriptResultRecorder scriptResultRecorder = testSuiteRecorder
				.getCurrentScriptResultRecorder();

		if (scriptResultRecorder != null) {
			scriptResultRecorder.eventTestCompleted(scriptId, name, result);
		}
	}

	/**
	 * Timing hooks are no-ops in this class, and the getter always returns 0.
	 */
	public void setTimeInMilliseconds(String key, int milliseconds) {

	}

	public int getTimeInMilliseconds(String key) {

		return 0;
	}

	public void setStartNow(String key) {

	}

	public void setEndNow(String key) {

	}

	// *****************************************************************************
	//
	// BEGIN TEST SUITE CALLBACK METHODS
	//
	// ******************************************************************************

	/**
	 * Test suite execution completed. Passes the result to the result recorder
	 * and, unless restarting, shows the appropriate success, interruption or
	 * failure message dialog.
	 */
	public void eventTestSuiteCompleted(int testSuiteID, String name,
			TestSuiteResult result) {

		// should reflect the "idle" state
		m_testSuiteModel.m_testSuitePanel.selectScriptEntity(null);
		// Clear the script progress
		m_testSuiteModel.m_testSuitePanel.getScriptExecutionPanel().clear();

		//Now enable all for future runs
		m_testSuiteExecutionModel.setActionState(true, false, false, false);
		boolean displayResult = false;

		//test execution complete going to display result outside of sync lock.
		synchronized (this) {
			// While restarting, the recorder is not told about completion and no dialog appears;
			// restart then launches a new run.
			if (!m_testSuiteExecutionModel.getTestRestarting()) {
				displayResult = true;
			}

			// Setting the manager to null ends restart's wait loop and both pause loops, and lets
			// the next run create a new manager.
			m_testSuiteExecutionModel.setTestSuiteManager(null);

			// added to allow completion of paused tests.
			m_testSuiteExecutionModel.setTestPaused(false);
		}

		if (displayResult) {
			String resultMessage = result.getScriptMessage();
			TestSuiteResultRecorder testSuiteRecorder = m_testSuiteExecutionModel
					.getResultRecorder();

			if (testSuiteRecorder != null) {

				testSuiteRecorder.eventTestSuiteCompleted(testSuiteID, name,
						result);
			}
			// Wall time since run recorded the start, in seconds by integer division, e.g. 12,750
			// ms shows as 12.
			long lTimeMillis = System.currentTimeMillis()
					- m_testSuiteExecutionModel.getStartTime();

			ScriptRunDialog scriptRunDialog = null;
			// Success is checked first, then interruption; any other result is treated as a
			// failure carrying its return code.
			if (result.getScriptSuccess()) {
				String title = NLS.bind(
						Messages.MSG_COMPONENT_TEST_SUITE_0_SUCCESSFUL,
						testSuiteRecorder.getName());
				String message = NLS
						.bind(
								Messages.MSG_COMPONENT_HTMLB0BNBSPNBSPBRTOTAL_TIME_TAKEN_1_SECONDS_SCRIPT_EXECUTION_TIME_2_2,
								new Object[] {
										resultMessage,
										Long.valueOf(lTimeMillis / 1000),
										Integer.valueOf(testSuiteRecorder
												.getTotalRunTime() / 1000) });

				scriptRunDialog = new ScriptRunDialog(m_mainFrame,
						m_testSuiteControl, title, message, new ImageIcon(
								UIDefines.IMG_SUCCESS24), null, null, true);
			} else if (result.getScriptInterrupted()) {
				String title = NLS.bind(
						Messages.MSG_COMPONENT_TEST_SUITE_0_INTERRUPTED,
						testSuiteRecorder.getName());
				String message = NLS
						.bind(
								Messages.MSG_COMPONENT_HTMLBTEST_SUITE_INTERRUPTED_BY_USERBNBSPNBSPBRTOTAL_TIME_TAKEN_0_SECONDS,
								new Object[] {
										Long.toString(lTimeMillis / 1000),
										Long.toString(testSuiteRecorder
												.getTotalRunTime() / 1000) });

				scriptRunDialog = new ScriptRunDialog(m_mainFrame,
						m_testSuiteControl, title, message, new ImageIcon(
								UIDefines.IMG_FAIL24), null, null, true);
			} else {
				String title = NLS
						.bind(
								Messages.MSG_COMPONENT_TEST_SUITE_0_FAILED_WITH_ERROR_TYPE_1,
								testSuiteRecorder.getName(), result
										.getScriptReturnCode());
				String message = NLS
						.bind(
								Messages.MSG_COMPONENT_HTMLB0BBRBWITH_ERROR_TYPE__1BNBSPNBSPTIME_TAKEN_2_SECONDS_2,
								new Object[] {
										resultMessage,
										result.getScriptReturnCode(),
										Long.valueOf(lTimeMillis / 1000) });

				scriptRunDialog = new ScriptRunDialog(m_mainFrame,
						m_testSuiteControl, title, message, new ImageIcon(
								UIDefines.IMG_FAIL24), null, true);
			}
			// Built in the matching branch of the chain above.
			scriptRunDialog.setVisible(true);

		}

	}

	/**
	 * Clears the script selection and, when a recorder exists, starts the suite record.
	 */
	public void eventTestSuiteStarted(int testSuiteID, String name) {

		// should reflect a "cleared" state
		m_testSuiteModel.m_testSuitePanel.selectScriptEntity(null);

		TestSuiteResultRecorder testSuiteRecorder = m_testSuiteExecutionModel
				.getResultRecorder();

		if (testSuiteRecorder != null) {
			testSuiteRecorder.eventTestSuiteStarted(testSuiteID, name);
		}

	}

	/**
	 * Progress events are ignored.
	 */
	public void eventTestSuiteProgressStatus(int testSuiteId, String name,
			int progress) {

	}

	/**
	 * Passes a status to the driver (scriptResultRecorder).
	 */
	public void eventTestSuiteStatusAtScriptEnd(int testCaseId,
			String testCaseName, TestResult testResult, int scriptSequence,
			String context) {

		TestSuiteResultRecorder testSuiteRecorder = m_testSuiteExecutionModel
				.getResultRecorder();

		// Forwards the end of each script to the suite recorder, which exists once run has created
		// it.
		if (testSuiteRecorder != null) {
			testSuiteRecorder.eventTestSuiteStatusAtScriptEnd(testCaseId,
					testCaseName, testResult, scriptSequence, context);
		}

	}

	/**
	 * Waits while the test is paused, then passes the script start to the
	 * result recorder.
	 */
	public void eventTestSuiteStatusAtScriptStart(int testCaseId,
			String testCaseName, Device[] devices, int scriptSequence,
			String context) {

		// Same pause wait as at step start, applied before each script begins, so a pause also
		// holds the suite between scripts.
		while (m_testSuiteExecutionModel.getTestPaused()
				&& m_testSuiteExecutionModel.getTestSuiteManager() != null) {

			try {
				Thread.sleep(500);
			} catch (Exception ex) {

			}
		}

		TestSuiteResultRecorder testSuiteRecorder = m_testSuiteExecutionModel
				.getResultRecorder();

		if (testSuiteRecorder != null) {
			testSuiteRecorder.eventTestSuiteStatusAtScriptStart(testCaseId,
					testCaseName, devices, scriptSequence, context);
		}
	}

	/**
	 * <p>
	 * Revalidates in the background when the slot configuration changes or a
	 * device model of the selected test suite changes its lock, keeps the
	 * listeners on added and removed device models up to date, and switches
	 * the actions off while a script is loading.
	 * </p>
	 */
	public void propertyChange(PropertyChangeEvent pce) {
		String propName = pce.getPropertyName();
		if (propName
				.equals("SLOTCONFIG_MODELS_CHANGED")) {
			m_validateTestSuite.validateBackground();

		} else if (propName
				.equals("DEVICEMODEL_CHANGE_LOCK")
				&& ScriptModelTracker.getSelectedTestSuiteModel() == m_testSuiteModel) {
			m_validateTestSuite.validateBackground();
		} else if (propName.equals("ADD_DEVICE")) {
			// Adding a device attaches this listener for its lock changes; removing one detaches
			// it, so only current devices trigger revalidation.
			LegacyDeviceModel deviceModel = (LegacyDeviceModel) pce
					.getNewValue();
			deviceModel.addPropertyChangeListener(this,
					"DEVICEMODEL_CHANGE_LOCK");
		} else if (propName.equals("ADD_DEVICES")) {

			LegacyDeviceModel[] deviceModels = (LegacyDeviceModel[]) pce
					.getNewValue();

			// The loop counts down from the last index to 0 and attaches this listener to every
			// model in the array.
			int cntr = deviceModels.length;
			while (--cntr >= 0) {
				deviceModels[cntr].addPropertyChangeListener(this,
						"DEVICEMODEL_CHANGE_LOCK");
			}

		} else if (propName.equals("REMOVE_DEVICE")) {
			LegacyDeviceModel deviceModel = (LegacyDeviceModel) pce
					.getNewValue();
			deviceModel.removePropertyChangeListener(this,
					"DEVICEMODEL_CHANGE_LOCK");
		} else if (propName.equals("REMOVE_DEVICES")) {

			// Unlike the single removal, the removed models arrive as a list in the event's old
			// value.
			List<LegacyDeviceModel> deviceModels = (List<LegacyDeviceModel>) pce
					.getOldValue();

			int cntr = deviceModels.size();
			while (--cntr >= 0) {
				deviceModels.get(cntr).removePropertyChangeListener(this,
						"DEVICEMODEL_CHANGE_LOCK");
			}

		} else if (propName.equals("METAVALIDATE_LOADING_SCRIPT")) {
			// True means a script is loading, so all actions go off; false restores the same state
			// used when a run ends.
			if (((Boolean) pce.getNewValue()).booleanValue()) {
				// all buttons off until script reloaded...
				m_testSuiteExecutionModel.setActionState(false, false, false,
						false);
			} else {
				m_testSuiteExecutionModel.setActionState(true, false, false,
						false);
			}
		}
	}

	/**
	 * notify needs the monitor, which the synchronized modifier supplies; it wakes one thread
	 * waiting on this object, and any exception is swallowed.
	 */
	public synchronized void wakeup() {
		try {
			this.notify();
		} catch (Exception ex) {

		}
	}

}
