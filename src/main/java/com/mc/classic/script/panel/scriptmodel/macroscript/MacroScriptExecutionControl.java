/*
 * Runs and records a macro script for the device that is currently selected. To run, the code
 * validates the script, builds a TestScript with ScriptGen for that device, and hands it to a
 * TestManager that executes in the background. Pause, stop and restart all work through the test
 * manager held in the execution model. Recording has two modes. In one, a MacroScriptRecordControl
 * records the whole script. In the other, keystrokes are appended to a single SendKeys element,
 * and each change is committed in its own data transaction. The execution model holds all shared
 * state, including the record control, key recording, recording device and test manager;
 * initialize must run first because it assigns that model.
 */
package com.mc.classic.script.panel.scriptmodel.macroscript;

import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.scriptmodel.MetaExecutionControl;
import com.mc.classic.script.panel.scriptmodel.ScriptControlRecordable;
import com.mc.classic.script.panel.scriptmodel.macroscript.validate.ValidateMacroScript;
import com.mc.classic.script.panel.scriptmodel.script.validate.RuntimeScriptValidate;
import com.mc.classic.script.panel.scriptmodel.validate.ValidateException;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.Log;
import com.mc.common.event.callback.IDeviceRecordEvent;
import com.mc.common.resource.Messages;
import com.mc.common.util.RepeatThread;
import com.mc.common.util.line.LineHelper;
import com.mc.common.util.line.SwipeCommandParser;
import com.mc.common.util.line.TouchCommandParser;
import com.mc.obmodel.Device;
import com.mc.obmodel.Monitor;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.SimCard;
import com.mc.script.CodeGenException;
import com.mc.script.ScriptGen;
import com.mc.studio.DialogCommon;
import com.mc.test.script.ScriptResultRecorder;
import com.mc.test.script.TestManager;
import com.mc.test.script.TestResult;
import com.mc.test.script.TestScript;
import com.mc.ui.framework.UIDefines;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

import javax.swing.ImageIcon;

public class MacroScriptExecutionControl extends MetaExecutionControl implements IDeviceRecordEvent, PropertyChangeListener,
		ScriptControlRecordable {
	private MacroScriptModel			m_macroScriptModel;
	private MacroScriptExecutionModel	m_macroScriptExecutionModel;
	private SlotConfigModel				m_slotConfigModel;
	/**
	 * Key string of the SendKeys element as of the last key that was not part of a shift-touch
	 * drag; a finished swipe is appended to this base.
	 */
	private String						m_existingKeyString	= "";
	/**
	 * True from the first shift-touch key-down until the next key-up, so only the first touch
	 * point of a drag is kept.
	 */
	private boolean						m_mousePressed		= false;
	/**
	 * Key codes of the first touch point of the current drag; the swipe starts here.
	 */
	private String						m_downKeys			= "";
	/**
	 * Whether the latest key-down was a shift-touch, which decides if key-up turns the drag into a
	 * swipe.
	 */
	private boolean						m_isTouchGesture	= false;

	/**
	 * Registers for lock changes on each device the tracker knows now; devices added later get a
	 * listener through the ADD_DEVICE and ADD_DEVICES events handled in propertyChange.
	 */
	public MacroScriptExecutionControl(MacroScriptModel macroScriptModel) {
		super(macroScriptModel);
		m_macroScriptModel = macroScriptModel;
		m_slotConfigModel = m_macroScriptModel.getSlotConfigModel();
		for (LegacyDeviceModel legacyDeviceModel : m_macroScriptModel.getDeviceTracker().getDeviceList()) {
			legacyDeviceModel.addPropertyChangeListener(this, "DEVICEMODEL_CHANGE_LOCK");
		}
	}

	@Override
	public boolean canScriptRecord() {
		// m_macroScriptExecutionModel is assigned in initialize, so calling this earlier would
		// dereference null.
		return m_macroScriptExecutionModel.getCanRecord();
	}

	@Override
	public void cleanup() {
		m_macroScriptModel.getDeviceTracker().removePropertyChangeListener(this);
	}

	@Override
	protected void initialize() {
		super.initialize();
		m_macroScriptExecutionModel = m_macroScriptModel.getMacroScriptExecutionModel();
		// The slot config model receives the valid-slot results, and this control receives loading
		// notifications that switch the actions off and on.
		m_validateScript = new ValidateMacroScript(m_macroScriptModel, m_scriptLink, m_dataAccess.getMuser());
		m_validateScript.addPropertyChangeListener(m_slotConfigModel, "METAVALIDATE_VALID_SLOTS");
		m_validateScript.addPropertyChangeListener(this, "METAVALIDATE_LOADING_SCRIPT");
	}

	@Override
	public void updateActions() {
		// Cancels before disabling the record action, so the model is never left recording with no
		// way to stop from that action.
		if (!canScriptRecord() && m_macroScriptExecutionModel.getRecordingNow()) {
			cancelRecording();
		}
		m_macroScriptExecutionModel.m_actionRecord.setEnabled(canScriptRecord());
	}

	/**
	 * Unlike stopRecording, this discards the recording: it neither calls stopRecording on the
	 * record control nor commits the key string. Each piece is cleared only if set, then the
	 * actions return to the idle flags and the script is revalidated.
	 */
	@Override
	public synchronized void cancelRecording() {
		if (m_macroScriptExecutionModel.m_macroScriptRecordControl != null) {
			m_macroScriptExecutionModel.setScriptRecordControl(null);
		}
		if (m_macroScriptExecutionModel.m_recordingDeviceModel != null) {
			m_macroScriptExecutionModel.m_recordingDeviceModel.setRecording(false);
			m_macroScriptExecutionModel.m_recordingDeviceModel.removePropertyChangeListener(this);
			m_macroScriptExecutionModel.setRecordingDeviceModel(null);
		}
		if (m_macroScriptExecutionModel.m_keyRecording != null) {
			m_macroScriptExecutionModel.setKeyRecording(null);
		}
		m_macroScriptExecutionModel.setRecordingNow(false);
		m_macroScriptExecutionModel.setActionState(true, false, false, false, canScriptRecord());
		m_validateScript.validateBackground();
	}

	@Override
	public synchronized void pause() {
		// While a test manager exists, a paused flag makes the next run call resume the test
		// instead of starting a new one.
		m_macroScriptExecutionModel.setTestPaused(true);
		m_macroScriptExecutionModel.setActionState(true, false, true, true, false);
	}

	/**
	 * Tries baseName, then baseName2, baseName3 and so on; "1" is never appended. For example, if
	 * monitors "Mon" and "Mon2" exist, the result is "Mon3". The empty string is returned only
	 * when every candidate conflicts.
	 */
	protected String getNextAvailableName( String baseName ) {
		for ( int i = 1; i < Integer.MAX_VALUE; i++ ) {
			String name = null;
			if ( i == 1 ) name = baseName;
			else name = baseName + i;
			if ( findMonitorNameConflict( name ) == null ) return name;
		}
		return "";
	}

	/**
	 * Linear scan of the project's monitors with an exact, case-sensitive equals; returns the
	 * first monitor with that name, or null. searchName must not be null.
	 */
	protected Monitor findMonitorNameConflict( String searchName ) {
		Monitor monitors[] = m_macroScriptModel.getProject().getMonitors();
		for (int iMonitor = 0; iMonitor < monitors.length; iMonitor++) {
			Monitor monitor = monitors[iMonitor];
			if ( searchName.equals( monitor.getName() ) ) return monitor;
		}
		return null;
	}

	@Override
	public void reinitialize() {
		// Tracker events such as SELECT_DEVICE and ADD_DEVICE reach propertyChange through this
		// listener, which cleanup removes again.
		m_macroScriptModel.getDeviceTracker().addPropertyChangeListener(this);
	}

	@Override
	public void restart() {
		// Stop and the switch to all-false action flags happen under the lock. The wait that
		// follows is outside it, so other synchronized methods of this control can still run while
		// the test shuts down.
		synchronized (this) {
			m_macroScriptExecutionModel.setTestRestarting(true);
			stop(Messages.MSG_COMPONENT_SCRIPT_BRING_RESTARTED);
			m_macroScriptExecutionModel.setActionState(false, false, false, false, false);
		}
		// wait until the stopped test has released its test manager
		while (m_macroScriptExecutionModel.getTestManager() != null) {
			try {
				Thread.sleep(500);
			} catch (Exception ex) {
			}
		}
		m_macroScriptExecutionModel.setTestRestarting(false);
		run();
	}

	@Override
	public void run(ScriptElement startElement) {
		// Recording and running are exclusive, so an active recording is cancelled before the run.
		if (m_macroScriptExecutionModel.getRecordingNow()) {
			cancelRecording(); // Cancel any recording in progress...
		}
		// A failed validation restores the idle action state and starts nothing.
		if (!m_validateScript.validateImmediate(true)) {
			m_macroScriptExecutionModel.setActionState(true, false, false, false, canScriptRecord());
			return;
		}
		DialogCommon dialog = m_mainFrame.getDialogCommon();
		try {
			LegacyDeviceModel selectedDeviceModel = m_macroScriptModel.getDeviceTracker().getSelectedDevice();
			// Only index 0 is ever filled; the null entries are skipped by the SIM loop below and
			// passed on as they are to the recorder and the test manager.
			Device[] devices = new Device[10];
			HashSet<Device> deviceSet = new HashSet<Device>();

			if (selectedDeviceModel != null) {
				devices[0] = selectedDeviceModel.getDevice();
				deviceSet.add(devices[0]);
			}
			// With no selected device there is nothing to run on, so the actions go back to idle.
			if (devices[0] == null) {
				m_macroScriptExecutionModel.setActionState(true, false, false, false, canScriptRecord());
				return;
			}
			m_macroScriptExecutionModel.setStartElement(startElement);
			// Checking the test manager and creating a new one under the lock keeps pause, stop
			// and restart from interleaving with that step.
			synchronized (this) {
				TestManager testManager = m_macroScriptExecutionModel.getTestManager();
				// Resume case: a live, paused test is simply unpaused and no new script is
				// generated.
				if (testManager != null && m_macroScriptExecutionModel.getTestPaused()) {
					m_macroScriptExecutionModel.setTestPaused(false);
					m_macroScriptExecutionModel.setActionState(false, true, true, true, false);
					return;
				} else if (testManager == null) {
					m_macroScriptExecutionModel.setActionState(false, false, false, false, false);
					Script script = m_macroScriptModel.getScript();
					m_macroScriptExecutionModel.setStartTime(System.currentTimeMillis());
					m_macroScriptExecutionModel.setTestPaused(false);
					RuntimeScriptValidate validator = new RuntimeScriptValidate(m_scriptLink, m_dataAccess.getMuser());
					validator.validateScript();
					script.waitAvailable(500);
					ScriptGen scriptGen;
					// With no start element the whole script is generated; otherwise generation
					// begins at startElement.
					if (startElement == null) {
						scriptGen = new ScriptGen(m_scriptLink, m_dataAccess.getMuser(), null, true, deviceSet, null);
					} else {
						scriptGen = new ScriptGen(m_scriptLink, startElement, m_dataAccess.getMuser(), null, true, deviceSet, null);
					}
					scriptGen.setTopLevelDevice(devices[0]);
					
					TestScript testScript = scriptGen.generateScript();
					// A null generated script leaves nothing to execute, so the actions return to
					// idle.
					if (testScript != null) {
						m_macroScriptExecutionModel.setResultRecorder(new ScriptResultRecorder(script, devices, m_mainFrame
								.getEnsembleManager(), true));
						testManager = new TestManager(m_dataAccess, m_mainFrame.getEnsembleManager(), this, testScript, devices, 0);
						// Maps each device ID to its SIM switch position, using the SIM at the
						// same index, or 0 when that slot has no SIM. For example, device ID 7 in
						// slot 0 with a SIM at position 2 gives {7=2}.
						TreeMap<Integer, Integer> deviceIdSimPosMap = new TreeMap<>();
						SimCard[] simc = m_macroScriptModel.getSlotConfigModel().getSimArray();
						for (int devicesi = 0; devicesi < devices.length; devicesi++) {
							if (devices[devicesi] != null) {
								int simcardPos = simc[devicesi] != null ? simc[devicesi].getSimSwitchPosition() : 0;
								deviceIdSimPosMap.put(devices[devicesi].getID(), simcardPos);
							}
						}
						testManager.setDeviceSimSlots(deviceIdSimPosMap);
						testManager.setActiveScript(script);
						// The running action state and the test manager are set before
						// executeBackground, so completion or stop events find them in place.
						m_macroScriptExecutionModel.setActionState(false, true, true, true, false);
						m_macroScriptExecutionModel.setTestManager(testManager);
						testManager.executeBackground();
					} else {
						m_macroScriptExecutionModel.setActionState(true, false, false, false, canScriptRecord());
					}
				}
			} // End of synchronize block
		} // End of try block
		catch (ValidateException validEx) {
			// Selects the element that failed validation so the user can see where the script
			// cannot run.
			if (validEx.getElement() != null) {
				m_scriptDisplay.selectScriptElement(validEx.getElement());
			}
			Log.error("MacroScriptExecutionControl, Validate Error: " + validEx);
			dialog.scrollMessage(new ImageIcon(UIDefines.IMG_FAIL24), Messages.MSG_COMPONENT_CANNOT_RUN_SCRIPT, validEx
					.getFullReason());
			m_macroScriptExecutionModel.setActionState(true, false, false, false, canScriptRecord());
		} catch (CodeGenException codeEx) {
			Log.error("MacroScriptExecutionControl, CodeGen Error: " + codeEx);
			dialog.scrollMessage(new ImageIcon(UIDefines.IMG_FAIL24), codeEx.getMessage(), codeEx.getErrOutput());
			m_macroScriptExecutionModel.setActionState(true, false, false, false, canScriptRecord());
		} catch (Exception ex) {
			Log.error("MacroScriptExecutionControl, CodeGen Error: " + ex);
			dialog.scrollMessage(new ImageIcon(UIDefines.IMG_FAIL24), Messages.MSG_COMPONENT_CODE_GENERATION_PROBLEM, ex
					.toString());
			m_macroScriptExecutionModel.setActionState(true, false, false, false, canScriptRecord());
			ex.printStackTrace();
		}
	}

	public void setFlashOn(boolean flashOn) {
		// Passes the value straight to the execution model; nothing else changes here.
		m_macroScriptExecutionModel.setFlashOn(flashOn);
	}

	// ScriptControlRecordable methods
	@Override
	public synchronized void startRecording() {
		// Records on the currently selected device; does nothing when no device is selected.
		LegacyDeviceModel newRecordDeviceModel = m_macroScriptModel.getDeviceTracker().getSelectedDevice();
		if (newRecordDeviceModel == null) {
			return;
		}
		startRecording(newRecordDeviceModel);
	}

	@Override
	public synchronized void startRecording(LegacyDeviceModel recordDeviceModel) {
		if (recordDeviceModel == null) {
			return;
		}
		// Makes the recording device the selected one so the run and validation paths use the same
		// device.
		if (recordDeviceModel != m_macroScriptModel.getDeviceTracker().getSelectedDevice()) {
			m_macroScriptModel.getDeviceTracker().setSelectedDevice(recordDeviceModel);
		}
		// Listens for slot changes only while recording; cancelRecording and stopRecording remove
		// this listener.
		recordDeviceModel.addPropertyChangeListener(this, "DEVICEMODEL_CHANGE_SLOT");
		m_macroScriptExecutionModel.setRecordingDeviceModel(recordDeviceModel);
		m_macroScriptExecutionModel.setRecordingNow(true);
		m_macroScriptExecutionModel.setFlashOn(false);
		m_macroScriptExecutionModel.setActionState(false, false, false, false, true);
		m_macroScriptExecutionModel.setKeyRecording(null);
		m_macroScriptExecutionModel.setScriptRecordControl(new MacroScriptRecordControl(m_macroScriptModel, recordDeviceModel));
		// Registering as a recording interface routes the device's key events into the eventDevice
		// methods of this control.
		recordDeviceModel.getDeviceIF().getKeyManager().addRecordingInterface(this);
		recordDeviceModel.setRecording(true);
		new RepeatThread(m_macroScriptExecutionModel.m_actionRecord, 750, 0);
	}

	@Override
	public synchronized void startRecording(SendKeys keyRecording) {
		// Seeds the swipe base with the element's existing keys, so a swipe recorded first is
		// appended after them rather than replacing them.
		m_existingKeyString = keyRecording.getVkeyString() != null ? keyRecording.getVkeyString() : "";
		LegacyDeviceModel newRecordDeviceModel = m_macroScriptModel.getDeviceTracker().getSelectedDevice();
		newRecordDeviceModel.addPropertyChangeListener(this, "DEVICEMODEL_CHANGE_SLOT");
		m_macroScriptExecutionModel.setRecordingDeviceModel(newRecordDeviceModel);
		m_macroScriptExecutionModel.setRecordingNow(true);
		m_macroScriptExecutionModel.setFlashOn(false);
		m_macroScriptExecutionModel.setActionState(false, false, false, false, true);
		// If another SendKeys element was already being recorded, its record action icon is reset
		// to primary before this one takes over.
		if (m_macroScriptExecutionModel.m_keyRecording != null) {
			m_macroScriptExecutionModel.m_actionRecord.setIconPrimary();
		}
		// No record control is set in this mode, so key events take the SendKeys branch of each
		// handler.
		m_macroScriptExecutionModel.setKeyRecording(keyRecording);
		m_macroScriptExecutionModel.setKeySave(keyRecording);
		m_macroScriptExecutionModel.m_keyRecording.setAlternateImage(UIDefines.IMG_SENDKEYS_RECORD24);
		newRecordDeviceModel.setRecording(true);
		newRecordDeviceModel.getDeviceIF().getKeyManager().addRecordingInterface(this);
		new RepeatThread(m_macroScriptExecutionModel.m_actionRecord, 750, 0);
	}

	@Override
	public synchronized void stopRecording() {
		// Finishes a whole-script recording first, then any key recording, then refreshes the
		// display and revalidates.
		if (m_macroScriptExecutionModel.m_macroScriptRecordControl != null) {
			m_macroScriptExecutionModel.m_macroScriptRecordControl.stopRecording();
			m_macroScriptExecutionModel.setScriptRecordControl(null);
			if (m_macroScriptExecutionModel.m_recordingDeviceModel != null) {
				m_macroScriptExecutionModel.m_recordingDeviceModel.setRecording(false);
				m_macroScriptExecutionModel.m_recordingDeviceModel.removePropertyChangeListener(this);
			}
			m_macroScriptExecutionModel.setRecordingDeviceModel(null);
		}
		if (m_macroScriptExecutionModel.m_keyRecording != null) {
			stopRecording(m_macroScriptExecutionModel.m_keyRecording);
		}
		m_macroScriptExecutionModel.setRecordingNow(false);
		m_macroScriptExecutionModel.setActionState(true, false, false, false, canScriptRecord());
		m_macroScriptModel.getMacroScriptControl().needsRedisplay();
		m_validateScript.validateBackground();
	}

	@Override
	public synchronized void stopRecording(SendKeys keyRecording) {
		// Detaches from the selected device's key manager so no further keys reach this control.
		LegacyDeviceModel newRecordDeviceModel = m_macroScriptModel.getDeviceTracker().getSelectedDevice();
		if (newRecordDeviceModel != null) {
			newRecordDeviceModel.getDeviceIF().getKeyManager().removeRecordingInterface(this);
		}
		if (m_macroScriptExecutionModel.m_keyRecording != null) {
			if (m_macroScriptExecutionModel.m_recordingDeviceModel != null) {
				m_macroScriptExecutionModel.m_recordingDeviceModel.removePropertyChangeListener(this);
				m_macroScriptExecutionModel.m_recordingDeviceModel.setRecording(false);
				// Stores the recording device's slot index in the element before it is written
				// back.
				m_macroScriptExecutionModel.m_keyRecording.setSlotIndex(m_macroScriptExecutionModel.m_recordingDeviceModel
						.getSlotIndex());
			}
			// The element is written inside a transaction; on failure it is rolled back, yet the
			// recording state is still cleared below.
			try {
				m_dataAccess.beginTransaction(null);
				m_macroScriptExecutionModel.m_keyRecording.setUseRecorded(false);
				m_macroScriptExecutionModel.m_keyRecording.toScriptElement();
				m_dataAccess.commit();
			} catch (Exception ex) {
				m_dataAccess.rollback();
				Log.error("MacroScriptExecutionControl, Error; " + ex);
				ex.printStackTrace();
			}
			m_macroScriptExecutionModel.setKeyRecording(null);
			m_macroScriptExecutionModel.setRecordingDeviceModel(null);
		}
		m_macroScriptExecutionModel.setRecordingNow(false);
		m_macroScriptExecutionModel.setActionState(true, false, false, false, canScriptRecord());
		m_validateScript.validateBackground();
	}

	@Override
	public synchronized void stop(String reason) {
		// Clears the paused flag before stopping so a later run does not treat the stopped test as
		// paused.
		TestManager testManager = m_macroScriptExecutionModel.getTestManager();
		if (testManager != null) {
			m_macroScriptExecutionModel.setTestPaused(false);
			testManager.stopImmediately(reason);
		}
	}

	@Override
	public void eventTestCompleted(int scriptID, String scriptName, TestResult result) {
		// Returns the actions to idle before the superclass handles completion.
		m_macroScriptExecutionModel.setActionState(true, false, false, false, canScriptRecord());
		super.eventTestCompleted(scriptID, scriptName, result);
	}

	// *** IDeviceRecordEvent methods ***
	public void setTimeInMilliseconds(String key, int value) {
		return; // NOOP
	}

	public int getTimeInMilliseconds(String key) {
		return 0; // NOOP
	}

	public void setStartNow(String timerName) {
		return; // NOOP
	}

	public void setEndNow(String timerName) {
		return; // NOOP
	}

	/**
	 * Whole-script recording takes priority; otherwise the keys go to the SendKeys element, and
	 * null key codes are ignored.
	 */
	public void eventDeviceKey(KeySource source, String keyCodes, String mode) {
		if (m_macroScriptExecutionModel.m_macroScriptRecordControl != null) {
			m_macroScriptExecutionModel.m_macroScriptRecordControl.eventDeviceKey(keyCodes, mode);
		} else if (m_macroScriptExecutionModel.m_keyRecording != null && keyCodes != null) {
			try {
				m_dataAccess.beginTransaction("Keystroke");
				// The first key sets the string and later keys append to it; for example "A" then
				// "B" gives "AB". The mode of the latest key replaces any earlier mode.
				if (m_macroScriptExecutionModel.m_keyRecording.getVkeyString() == null) {
					m_macroScriptExecutionModel.m_keyRecording.setVkeyString(keyCodes);
				} else {
					m_macroScriptExecutionModel.m_keyRecording.setVkeyString(m_macroScriptExecutionModel.m_keyRecording
							.getVkeyString()
							+ keyCodes);
				}
				m_macroScriptExecutionModel.m_keyRecording.setKeyMode(mode);
				m_macroScriptExecutionModel.m_keyRecording.toScriptElement();
				m_dataAccess.commit();
			} catch (Exception ex) {
				m_dataAccess.rollback();
				Log.error("MacroScriptExecutionControl, Error; " + ex);
				ex.printStackTrace();
			}
		}
	}

	public void eventDeviceKeyDown(KeySource source, String keyCodes) {
		SendKeys keys = m_macroScriptExecutionModel.getKeyRecording();
		if (m_macroScriptExecutionModel.m_macroScriptRecordControl != null) {
			// Forwards the key with shift treated as up.
			m_macroScriptExecutionModel.m_macroScriptRecordControl.eventDeviceKeyDown(keyCodes, false);
		} else if (keys != null && keyCodes != null) {
			try {
				m_dataAccess.beginTransaction("Keystroke");
				if (keys.getVkeyString() == null) {
					keys.setVkeyString(keyCodes);
				} else {
					keys.setVkeyString(keys.getVkeyString() + keyCodes);
				}
				keys.toScriptElement();
				m_dataAccess.commit();
			} catch (Exception ex) {
				m_dataAccess.rollback();
				Log.error("MacroScriptExecutionControl, Error; " + ex);
				ex.printStackTrace();
			}
		}
	}

	public void eventDeviceKeyDown(KeySource source, String keyCodes, boolean isShiftDown) {
		SendKeys keys = m_macroScriptExecutionModel.getKeyRecording();
		if (m_macroScriptExecutionModel.m_macroScriptRecordControl != null) {
			m_macroScriptExecutionModel.m_macroScriptRecordControl.eventDeviceKeyDown(keyCodes, isShiftDown);
		} else if (keys != null && keyCodes != null) {
			// A shift-touch starts a drag, or continues one; only the first point of the drag is
			// stored as the swipe start.
			if (isShiftDown && TouchCommandParser.isTouchCommand(keyCodes)) {
				if (!m_mousePressed) {
					// this is a touch command mouse being pushed down, lets store the down location.
					m_downKeys = keyCodes;
					m_mousePressed = true;
				}
				m_isTouchGesture = true;
			} else {
				m_isTouchGesture = false;
			}

			try {
				m_dataAccess.beginTransaction("Keystroke");
				if (keys.getVkeyString() == null) {
					keys.setVkeyString(keyCodes);
				} else {
					keys.setVkeyString(keys.getVkeyString() + keyCodes);
				}
				keys.toScriptElement();
				m_dataAccess.commit();

				// unless this is a shift-touch, remember the key string for future swipes;
				// for a swipe this is done on keyUp.
				if (!TouchCommandParser.isTouchCommand(keyCodes) || !isShiftDown) {
					m_existingKeyString = keys.getVkeyString();
				}
			} catch (Exception ex) {
				m_dataAccess.rollback();
				Log.error("MacroScriptExecutionControl, Error; " + ex);
				ex.printStackTrace();
			}
		}

	}

	public void eventDeviceKeyUp(KeySource source) {
		// With null key codes the swipe branch below never writes, because of its keyCodes != null
		// check.
		eventDeviceKeyUp(source, null);
	}

	public void eventDeviceKeyUp(KeySource source, String keyCodes) {
		MacroScriptRecordControl record = m_macroScriptExecutionModel.getScriptRecordControl();
		SendKeys keys = m_macroScriptExecutionModel.getKeyRecording();
		if (record != null) {
			record.eventDeviceKeyUp(keyCodes);
		} else {
			// Resets the drag so the next shift-touch key-down records a fresh start point.
			m_mousePressed = false;

			// We need to add the swipe string to the keys record
			if (m_isTouchGesture && TouchCommandParser.isTouchCommand(keyCodes)) {
				// The swipe runs from the stored down point to the point in the key-up codes.
				Point p1 = SwipeCommandParser.parsePoint(m_downKeys);
				Point p2 = SwipeCommandParser.parsePoint(keyCodes);
				
				// calculate length of the swipe gesture
				double lineLength = LineHelper.calculateLineLength(p1, p2);
				
				// don't record if invalid line points or too short from inadvertent finger touches ( < 5  length)
				if (p1 != null && p2 != null && lineLength >= 5) {
					LineHelper lp = new LineHelper(p1, p2, 10);

					if (keys != null && keyCodes != null && lp != null) {
						// replayForward decides which end of the line the swipe string starts
						// from; both ends come from LineHelper with the value 10.
						if (lp.replayForward) {
							// Replaces the whole key string with the base plus one swipe. For
							// example, with base "AB" and touch points T1 T2 T3 appended during
							// the drag, the result is "AB" followed by the swipe.
							keys.setVkeyString(m_existingKeyString + SwipeCommandParser.createSwipeString(lp.point1, lp.point2, 10));
						} else {
							keys.setVkeyString(m_existingKeyString + SwipeCommandParser.createSwipeString(lp.point2, lp.point1, 10));
						}
						
						try {
							m_dataAccess.beginTransaction("Keystroke");
							keys.toScriptElement();
							m_dataAccess.commit();
						} catch (Exception ex) {
							m_dataAccess.rollback();
							Log.error("MacroScriptExecutionControl, Error; " + ex);
							ex.printStackTrace();
						}
					}
				}
			}

			// The new string, including any swipe, becomes the base for the next key or swipe.
			if (keys != null) {
				m_existingKeyString = keys.getVkeyString();
			}
		}
	}

	/**
	 * Sent strings and direct swipe events are not recorded by this control.
	 */
	public void eventStringSent(KeySource source, String text, String mode) {
		return;
	}

	public void eventSwipe(KeySource source, Point from, Point to, long duration) {
		return;
	}

	public void eventDeviceKeySent() {
		return; // NOOP
	}

	public void eventStopRecording() {
		return; // NOOP
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Dispatches on the property name; each name is handled by one branch only.
		String propertyName = event.getPropertyName();
		event.getSource();
		// The record action is always refreshed, but revalidation runs only while the script
		// display is showing.
		if (propertyName.equals("SLOTCONFIG_MODELS_CHANGED")) {
			m_macroScriptExecutionModel.m_actionRecord.setEnabled(canScriptRecord());
			if (m_macroScriptModel.getScriptDisplay().isShowing()) {
				m_validateScript.validateBackground();
			}
		} else if (propertyName.equals("SELECT_DEVICE")) {
			m_macroScriptExecutionModel.m_actionRecord.setEnabled(canScriptRecord());
			m_validateScript.validateBackground();
		} else if (propertyName.equals("DEVICEMODEL_CHANGE_LOCK") && ScriptModelTracker.getSelectedMetaScriptModel() == m_metaScriptModel) {
			m_validateScript.validateBackground();
		} else if (propertyName.equals("ADD_DEVICE")) {
			LegacyDeviceModel deviceModel = (LegacyDeviceModel)event.getNewValue();
			deviceModel.addPropertyChangeListener(this, "DEVICEMODEL_CHANGE_LOCK");
		} else if (propertyName.equals("ADD_DEVICES")) {
			// ADD_DEVICE carries one model as its new value and ADD_DEVICES carries an array,
			// walked from the end; each gets a lock listener, as in the constructor.
			LegacyDeviceModel[] addDevices = (LegacyDeviceModel[])event.getNewValue();
			int cntr = addDevices.length;
			while (--cntr >= 0) {
				addDevices[cntr].addPropertyChangeListener(this, "DEVICEMODEL_CHANGE_LOCK");
			}
		} else if (propertyName.equals("REMOVE_DEVICE")) {
			// REMOVE_DEVICE reads its model from the new value, while REMOVE_DEVICES reads a List
			// from the old value.
			LegacyDeviceModel removeDevice = (LegacyDeviceModel)event.getNewValue();
			removeDevice.removePropertyChangeListener(this, "DEVICEMODEL_CHANGE_LOCK");
		} else if (propertyName.equals("REMOVE_DEVICES")) {
			List removeDevices = (List)event.getOldValue();
			int cntr = removeDevices.size();
			while (--cntr >= 0) {
				((LegacyDeviceModel)removeDevices.get(cntr)).removePropertyChangeListener(this, "DEVICEMODEL_CHANGE_LOCK");
			}
		} else if (propertyName.equals("METAVALIDATE_LOADING_SCRIPT")) {
			// True means a script is loading, so every action is disabled; false restores the idle
			// state.
			if (((Boolean) event.getNewValue()).booleanValue()) {
				m_macroScriptExecutionModel.setActionState(false, false, false, false, false);
			} else {
				m_macroScriptExecutionModel.setActionState(true, false, false, false, canScriptRecord());
			}
		}
	}

	@Override
	public synchronized void wakeup() {
		try {
			// notify needs the monitor held, which this synchronized method supplies; it wakes one
			// thread waiting on this control, if any, and any exception is ignored.
			this.notify();
		} catch (Exception ex) {
		}
	}
}
