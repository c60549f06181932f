/*
 * Execution state for a monitor script. It adds a record action, plus a preview-run action only
 * when the model is a monitor script, and pairs each with a provision flag from the current user's
 * security role. It listens to the selected device and enables recording only when that device has
 * a slot, is locked, and the user has the script checked out. SELECT_DEVICE property changes and
 * device lock updates feed into the same enabling logic, and losing the lock while recording fires
 * the record action. The recording fields are set through protected setters and read directly by
 * the control that paints the recording marker.
 */
package com.mc.classic.script.panel.scriptmodel.monitorscript;

import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.commonmodel.actions.ScriptAction;
import com.mc.classic.script.panel.scriptmodel.MetaExecutionModel;
import com.mc.classic.script.panel.scriptmodel.ScriptRecordable;
import com.mc.classic.script.panel.scriptmodel.monitorscript.actions.ActionPreviewRunServer;
import com.mc.classic.script.panel.scriptmodel.monitorscript.actions.ActionRecord;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.product.SecurityRole;
import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptResultRecorder;
import com.mc.test.script.TestManager;

import java.beans.PropertyChangeEvent;

public class MonitorScriptExecutionModel extends MetaExecutionModel implements ScriptRecordable {

	/**
	 * getCanRecord uses s_ACTION_ID_RECORD as a list index, and getAction uses
	 * s_ACTION_RECORD_INDEX with the same value. The record action must therefore land at position
	 * 4, so the superclass must have added exactly four actions before it.
	 */
	public static final int s_ACTION_ID_RECORD = 4;
	public static final int s_ACTION_ID_PREVIEW_RUN = 5;

	protected static final boolean s_ACTION_RECORD_DEFAULT_ENABLED = false;
	private static final int s_ACTION_RECORD_INDEX = 4;

	protected static final boolean s_ACTION_PREVIEW_RUN_SERVER_DEFAULT_ENABLED = false;

	private MonitorScriptModel m_monitorScriptModel;

	protected MonitorScriptRecordControl m_scriptRecordControl;

	/**
	 * MonitorScriptControl reads this directly to decide whether removing a device or all devices
	 * cancels the recording.
	 */
	protected LegacyDeviceModel m_recordingDeviceModel;
	protected SendKeys m_keyRecording;
	protected SendKeys m_keySave;
	protected boolean m_flashOn = false;
	protected boolean m_recordingNow = false;

	protected ActionRecord m_actionRecord;
	protected ActionPreviewRunServer m_actionPreviewRunServer;

	private LegacyDeviceModel m_selectedDeviceModel;

	public MonitorScriptExecutionModel(MonitorScriptModel scriptModel) {
		super(scriptModel);
		m_monitorScriptModel=scriptModel;
	}

	protected void initialize() {
		super.initialize();

		// The provision list gets one entry for each action appended here, so each action's flag
		// sits at the same position.
		m_scriptActionList.add(m_actionRecord = new ActionRecord(m_monitorScriptModel, false));
		// Record is provisioned for users with script write permission; preview run below needs
		// run permission instead.
		m_scriptActionProvision.add(Boolean.valueOf(SecurityRole.isScriptWriteEnabled(m_monitorScriptModel.getDataAccess().getMuser())));

		// When this branch is skipped, m_actionPreviewRunServer stays null and getAction returns
		// null for preview run.
		if (m_monitorScriptModel.isMonitorScript()) {
			m_scriptActionList.add(m_actionPreviewRunServer = new ActionPreviewRunServer(m_monitorScriptModel, s_ACTION_PREVIEW_RUN_SERVER_DEFAULT_ENABLED));
			m_scriptActionProvision.add(Boolean.valueOf(SecurityRole.isScriptRunEnabled(m_monitorScriptModel.getDataAccess().getMuser())));
		}
	}

	public ActionPreviewRunServer getActionPreviewRunServer()										{ return m_actionPreviewRunServer; }
	/**
	 * As a side effect, this points the device listener and the record action's enabled state at
	 * the tracker's selected device, then also requires the record action to be enabled. With no
	 * selected device it returns false and changes nothing.
	 */
	public synchronized boolean getCanRecord() {
		boolean canRecordDevice = false;
		LegacyDeviceModel currentSelectedDevice = m_monitorScriptModel.getDeviceTracker().getSelectedDevice();
		if (currentSelectedDevice!=null) {
			canRecordDevice = true;
			setCurrentDevice(currentSelectedDevice);
		}
		return canRecordDevice
			&& m_scriptActionList.get(s_ACTION_ID_RECORD).isEnabled();
	}
	
	private void setCurrentDevice(LegacyDeviceModel device) {
		if (m_selectedDeviceModel!=null && m_selectedDeviceModel!=device) {
			// The previous device stops notifying this model before the new one is registered.
			m_selectedDeviceModel.getDeviceIF().removeListener(this);
		}
		m_selectedDeviceModel=device;
		m_selectedDeviceModel.getDeviceIF().addListener(this);
		// m_actionRecord is null until initialize has run.
		if (m_actionRecord!=null) {
			// Recording needs a slot, a lock and the checked-out user
			boolean canRecord=m_selectedDeviceModel.getSlotIndex()>-1 && m_selectedDeviceModel.getLocked()
								&& m_metaScriptModel.isCheckedOutUser();
			m_actionRecord.setEnabled(canRecord);
		}
	}
	
	public boolean getFlashOn()														{ return m_flashOn; }
	public SendKeys getKeyRecording()													{ return m_keyRecording; }
	public SendKeys getKeySave()														{ return m_keySave; }
	public LegacyDeviceModel getRecordingDeviceModel()								{ return m_recordingDeviceModel; }
	public boolean getRecordingNow()												{ return m_recordingNow; }
	/**
	 * Preview run is returned from its field, which is null when the action was never added.
	 */
	public ScriptAction getAction(int id ) {
		// Superclass IDs take precedence; only IDs for which it returns null fall through to the
		// switch.
		ScriptAction action=super.getAction(id);
		if (action!=null)
			return action;
		switch( id ) {
		case(s_ACTION_ID_RECORD):
			return m_scriptActionList.get(s_ACTION_RECORD_INDEX);
		case(s_ACTION_ID_PREVIEW_RUN):
			return m_actionPreviewRunServer;
		}
		return null;
	}
	public MonitorScriptRecordControl getMonitorScriptRecordControl()									{ return m_scriptRecordControl; }
	/**
	 * Reports false whatever the recording state.
	 */
	public boolean isRecordable()												{ return false; }
	public synchronized boolean isRecordingKeys( SendKeys keyRecording ) {
		// Compares by reference, so this is true only for the SendKeys object being recorded, and
		// true for null while nothing is recorded.
		return m_keyRecording==keyRecording;
	}

	protected void setFlashOn( boolean flashOn )														{ m_flashOn = flashOn; }
	protected void setKeyRecording( SendKeys keyRecording )													{ m_keyRecording = keyRecording; }
	protected void setKeySave( SendKeys keySave )													{ m_keySave = keySave; }
	protected void setRecordingDeviceModel( LegacyDeviceModel recordingDeviceModel )											{ m_recordingDeviceModel = recordingDeviceModel; }
	protected void setRecordingNow( boolean recordingNow )												{ m_recordingNow = recordingNow; }
	protected void setMonitorScriptRecordControl( MonitorScriptRecordControl scriptRecordControl )						{ m_scriptRecordControl = scriptRecordControl; }

	/**
	 * Overriding these as protected and delegating lets other classes in this package call the
	 * superclass setters.
	 */
	protected void setActionState(boolean ... arguments ) { super.setActionState(arguments); }
	protected void setResultRecorder( ScriptResultRecorder scriptResultRecorder )										{ super.setResultRecorder(scriptResultRecorder); }
	protected void setStartElement( ScriptElement startElement )									{ super.setStartElement(startElement); }
	protected void setStartTime( long startTime )												{ super.setStartTime(startTime); }
	protected void setTestManager( TestManager testManager )														{ super.setTestManager(testManager); }
	protected void setTestPaused( boolean testPaused )												{ super.setTestPaused(testPaused); }
	protected void setTestRestarting( boolean testRestarting )											{ super.setTestRestarting(testRestarting); }

	public synchronized void propertyChange(PropertyChangeEvent event) {
		// The instanceof test also rejects null, so a null or non-device new value is ignored.
		if (event.getPropertyName().equals("SELECT_DEVICE")
				&& event.getNewValue()!=null 
				&& event.getNewValue() instanceof LegacyDeviceModel) {
			setCurrentDevice((LegacyDeviceModel)event.getNewValue());
		}
	}
	
	public synchronized void eventDeviceLockUpdate(DeviceIF deviceIF, boolean primaryLock, boolean testLock,
			boolean monitorLock, boolean fromWaitQueue, boolean isRecording) {
		// Lock updates from any device other than the selected one are ignored.
		if (m_selectedDeviceModel!=null && deviceIF==m_selectedDeviceModel.getDeviceIF()) {
			// Only the primary lock counts here. Unlike setCurrentDevice, this does not check the
			// slot, and it ignores the test, monitor, queue and recording flags.
			boolean recordable=primaryLock && m_metaScriptModel.isCheckedOutUser();
			if (m_recordingNow && !recordable) {
				// When the lock is lost mid-recording, the record action is fired with a null
				// event and then eventRepeat(0), before it is disabled below.
				m_actionRecord.actionPerformed(null);
				m_actionRecord.eventRepeat(0);
			}
			m_actionRecord.setEnabled(recordable);
		}
	}

}
