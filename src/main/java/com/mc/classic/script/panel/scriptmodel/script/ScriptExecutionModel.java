package com.mc.classic.script.panel.scriptmodel.script;

import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.commonmodel.actions.ScriptAction;
import com.mc.classic.script.panel.scriptmodel.MetaExecutionModel;
import com.mc.classic.script.panel.scriptmodel.ScriptRecordable;
import com.mc.classic.script.panel.scriptmodel.script.actions.ActionRecord;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.product.SecurityRole;
import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptResultRecorder;
import com.mc.test.script.TestManager;

import java.beans.PropertyChangeEvent;

/**
 * Execution model for the Script window, including key recording from devices.
 */
public class ScriptExecutionModel extends MetaExecutionModel implements ScriptRecordable {

	/**
	 * This ID is also used as the list index of the record action, so the action must be the fifth
	 * entry in m_scriptActionList.
	 */
	public static final int s_ACTION_ID_RECORD = 4;

	protected static final boolean s_ACTION_RECORD_DEFAULT_ENABLED = false;

	private static final int s_ACTION_RECORD_INDEX = s_ACTION_ID_RECORD;

	// parent
	private ScriptModel m_scriptModel;

	protected ScriptRecordControl m_scriptRecordControl;
	protected LegacyDeviceModel m_recordingDeviceModel;
	protected SendKeys m_keyRecording, m_keySave;

	protected boolean m_flashOn = false;
	protected boolean m_recordingNow = false;

	protected ActionRecord m_actionRecord;

	private LegacyDeviceModel m_selectedDeviceModel;

	/** Creates a new ScriptExecutionModel.
	 * @param scriptModel the ScriptModel.
	 */
	public ScriptExecutionModel(ScriptModel scriptModel) {
		super(scriptModel);
		m_scriptModel = scriptModel;
	}

	/**
	 * Initializes the model and adds the record action.
	 */
	protected void initialize() {
		super.initialize();
		// The record action is appended after the superclass actions, so the superclass must add
		// exactly four actions first for index 4 to hold.
		m_scriptActionList.add(m_actionRecord = new ActionRecord(m_scriptModel, false));
		// Provisioning for the record action follows the user's script write permission and is
		// kept in step with the action list.
		m_scriptActionProvision.add(SecurityRole.isScriptWriteEnabled(m_scriptModel.getDataAccess().getMuser()));
	}

	/**
	 * Method to specify whether the script can be recorded.
	 * @return whether the script can be recorded.
	 */
	public synchronized boolean getCanRecord() {
		boolean canRecordDevice = false;
		// Checking the ability to record also makes the tracker's selected device the current
		// device and updates the record action.
		LegacyDeviceModel currentSelectedDevice = m_scriptModel.getDeviceTracker().getSelectedDevice();

		if (currentSelectedDevice != null) {
			canRecordDevice = true;
			setCurrentDevice(currentSelectedDevice);
		}
		if (m_scriptModel.getScript() != null) {
			// With a script loaded, both a selected device and an enabled record action are
			// required; with no script, a selected device is enough.
			return canRecordDevice && m_scriptActionList.get(ScriptExecutionModel.s_ACTION_RECORD_INDEX).isEnabled();
		}
		return canRecordDevice;
	}

	/**
	 * Cleans up this ScriptExecutionModel.
	 */
	public void cleanup() {

		// Nothing is detached when no device was ever selected, including the recording device.
		if(m_selectedDeviceModel != null) {
			m_selectedDeviceModel.getDeviceIF().removeListener(this);
			m_selectedDeviceModel.removePropertyChangeListener(this);
			if (m_recordingDeviceModel != null) {
				m_recordingDeviceModel.setRecording(false);
				m_recordingDeviceModel.removePropertyChangeListener(this);
			}

		}
	}

	private void setCurrentDevice(LegacyDeviceModel device) {
		// remove old listener
		if (m_selectedDeviceModel != null && m_selectedDeviceModel != device) {
			m_selectedDeviceModel.getDeviceIF().removeListener(this);
		}
		m_selectedDeviceModel = device;
		m_selectedDeviceModel.getDeviceIF().addListener(this);
		if (m_actionRecord != null) {
			// Recording needs a slotted device, a held lock and the script checked out by this
			// user.
			boolean canRecord = m_selectedDeviceModel.getSlotIndex()>-1 && m_selectedDeviceModel.getLocked() && m_metaScriptModel.isCheckedOutUser();
			m_actionRecord.setEnabled(canRecord);
		}
	}

	/**
	 * Method to return the flashOn boolean variable.
	 * @return boolean whether the recording indicator is currently flashed on.
	 */
	public boolean getFlashOn() {
		return m_flashOn;
	}

	/**
	 * Method that returns the SendKeys used to record a keyboard layout.
	 * @return SendKeys the SendKeys element recording a keyboard layout.
	 */
	public SendKeys getKeyRecording() {
		return m_keyRecording;
	}

	/**
	 * Method that returns the SendKeys used to save the keyboard layout that is already recorded.
	 * @return SendKeys the SendKeys Element that will save the keyboard layout that is already recorded.
	 */
	public SendKeys getKeySave() {
		return m_keySave;
	}

	/**
	 * Method that returns the LegacyDeviceModel that has been recording a keyboard layout.
	 * @return LegacyDeviceModel the LegacyDeviceModel that is recording a keyboard layout.
	 */
	public LegacyDeviceModel getRecordingDeviceModel() {
		return m_recordingDeviceModel;
	}

	/**
	 * Method that returns the recordingNow boolean variable.
	 * @return boolean whether it is recording input from the device.
	 */
	public boolean getRecordingNow() {
		return m_recordingNow;
	}

	public ScriptAction getAction(int id) {
		ScriptAction action = super.getAction(id);
		if(action != null){
			return action;
		}
		switch(id) {
			case ScriptExecutionModel.s_ACTION_ID_RECORD:
				// Falls back to the record action only when the superclass does not know the ID.
				return m_scriptActionList.get(ScriptExecutionModel.s_ACTION_ID_RECORD);
		}
		return null;
	}

	/**
	 * Method that returns the ScriptRecordControl for this element.
	 * @return ScriptRecordControl the ScriptRecordControl that controls behavior pertinent to this element.
	 */
	public ScriptRecordControl getScriptRecordControl() {
		return m_scriptRecordControl;
	}

	/**
	 * Method that determines whether input from devices can be recorded for elements such as SendKeys.
	 * @return boolean whether input from devices can be recorded for elements such as SendKeys.
	 */
	public boolean isRecordable() {return true;}

	/**
	 * Method that determines whether the given SendKeys element is currently recording keys from the device.
	 * @param keyRecording the SendKeys element to check whether it is recording a keyboard layout.
	 * @return boolean whether the given element is the one currently recording.
	 */
	public synchronized boolean isRecordingKeys(SendKeys keyRecording) {
		return m_keyRecording == keyRecording;
	}

	/**
	 * Method to set the flashOn boolean variable to either true or false.
	 * @param flashOn whether the recording indicator is currently flashed on.
	 */
	protected void setFlashOn(boolean flashOn) {
		m_flashOn = flashOn;
	}

	/**
	 * Method that sets the SendKeys used to record a keyboard layout.
	 * @param keyRecording the SendKeys element that will be used to record a keyboard layout.
	 */
	protected void setKeyRecording(SendKeys keyRecording) {
		m_keyRecording = keyRecording;
	}

	/**
	 * Method that sets the SendKeys used to save the keyboard layout that is already recorded.
	 * @param keySave the SendKeys element that will be used to save the keyboard layout that is already recorded.
	 */
	protected void setKeySave(SendKeys keySave) {
		m_keySave = keySave;
	}

	/**
	 * Method to set the recording LegacyDeviceModel.
	 * @param recordingDeviceModel the device that the keyboard layout is being recorded from.
	 */
	protected void setRecordingDeviceModel(LegacyDeviceModel recordingDeviceModel) {
		m_recordingDeviceModel = recordingDeviceModel;
	}

	/**
	 * Method to set the recordingNow boolean variable.
	 * @param recordingNow whether it is recording input from the device.
	 */
	protected void setRecordingNow(boolean recordingNow) {
		m_recordingNow = recordingNow;

	}

	/**
	 * Method that sets the ScriptRecordControl for this element.
	 * @param scriptRecordControl the ScriptRecordControl that controls behavior pertinent to this element.
	 */
	public void setScriptRecordControl(ScriptRecordControl scriptRecordControl) {
		m_scriptRecordControl = scriptRecordControl;
	}

	protected void setActionState(boolean... arguments) {
		super.setActionState(arguments);
	}

	public void setActionStatePublic(boolean... arguments) {
		super.setActionState(arguments);
	}

	protected void setResultRecorder(ScriptResultRecorder scriptResultRecorder) {
		super.setResultRecorder(scriptResultRecorder);
	}

	protected void setStartElement(ScriptElement startElement) {
		super.setStartElement(startElement);
	}

	protected void setStartTime(long startTime) {
		super.setStartTime(startTime);
	}

	protected void setTestManager(TestManager testManager) {
		super.setTestManager(testManager);
	}

	protected void setTestPaused(boolean testPaused) {
		super.setTestPaused(testPaused);
	}

	protected void setTestRestarting(boolean testRestarting) {
		super.setTestRestarting(testRestarting);
	}

	/**
	 * Only SELECT_DEVICE events with a LegacyDeviceModel value change the current device; others
	 * are ignored.
	 */
	public synchronized void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName().equals("SELECT_DEVICE")
			&& event.getNewValue() != null && event.getNewValue() instanceof LegacyDeviceModel) {
			setCurrentDevice((LegacyDeviceModel) event.getNewValue());
		}
	}

	@Override
	public synchronized void eventDeviceLockUpdate(DeviceIF deviceIF, boolean primaryLock, boolean testLock, boolean monitorLock, boolean fromWaitQueue, boolean isRecording) {
		// Lock updates for devices other than the selected one are ignored.
		if(m_selectedDeviceModel != null && deviceIF == m_selectedDeviceModel.getDeviceIF()) {
			boolean recordable = primaryLock && m_metaScriptModel.isCheckedOutUser();
			// Losing the primary lock or the checkout while recording triggers the record action
			// to stop it before the action is disabled.
			if(m_recordingNow && !recordable) {
				m_actionRecord.actionPerformed(null);
				m_actionRecord.eventRepeat(0);
			}
			m_actionRecord.setEnabled(recordable);
		}
	}
}
