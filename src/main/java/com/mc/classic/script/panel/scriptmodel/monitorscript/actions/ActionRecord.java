/*
 * Toggles recording of a monitor script and flashes its button while recording runs. A click does
 * anything only when the model reports that the current user has the script checked out. It then
 * disables the action and starts or stops recording on a new thread, according to the execution
 * model's recording flag. eventRepeat, called repeatedly, sets the label to Record or Stop
 * Recording. While recording, it also alternates the icon on each call by flipping the flash flag
 * through the execution control.
 */
package com.mc.classic.script.panel.scriptmodel.monitorscript.actions;

import com.mc.classic.script.panel.commonmodel.actions.ScriptAction;
import com.mc.classic.script.panel.scriptmodel.monitorscript.MonitorScriptExecutionControl;
import com.mc.classic.script.panel.scriptmodel.monitorscript.MonitorScriptExecutionModel;
import com.mc.classic.script.panel.scriptmodel.monitorscript.MonitorScriptModel;
import com.mc.common.event.callback.IRepeatEvent;
import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

public class ActionRecord extends ScriptAction implements IRepeatEvent {
	private static final String s_RECORD = Messages.MSG_COMPONENT_RECORD_3;
	private static final String s_STOP_RECORDING = Messages.MSG_COMPONENT_STOP_RECORDING_10;
	
	private MonitorScriptModel m_monitorScriptModel;
	private MonitorScriptExecutionModel m_monitorScriptExecutionModel;
	private MonitorScriptExecutionControl m_monitorScriptExecutionControl;

	public ActionRecord(MonitorScriptModel monitorScriptModel, boolean enabled) {
		super(s_RECORD, "images/Record24.png", "images/RecordStop24.png", Messages.MSG_COMPONENT_START_RECORDING_8, Messages.MSG_COMPONENT_STOP_RECORDING_11);
		setEnabled(enabled);
		
		m_monitorScriptModel = monitorScriptModel;
		m_monitorScriptExecutionModel = m_monitorScriptModel.getMonitorScriptExecutionModel();
		m_monitorScriptExecutionControl = monitorScriptModel.getMonitorScriptExecutionControl();

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(m_monitorScriptModel.isCheckedOutUser()) {
			new Thread(
					new Runnable() {
						@Override
						public void run() {
							// Disabled before the toggle; nothing in this class enables it again.
							setEnabled(false);
							if(!m_monitorScriptExecutionModel.getRecordingNow())
								m_monitorScriptExecutionControl.startRecording();
							else
								m_monitorScriptExecutionControl.stopRecording();
						}
					}
					).start();
		}
	}

	@Override
	public boolean eventRepeat(int repeatRate) {
		if(!m_monitorScriptExecutionModel.getRecordingNow()) {
			setIconPrimary();
			putValue(NAME, s_RECORD);
		}
		else {
			// Flash example: with the flag true, this call shows the alternate icon and sets the
			// flag false. The next call then shows the primary icon and sets it true, so the icon
			// alternates on every call.
			putValue(NAME, s_STOP_RECORDING);
			// Process flashing the icon on/off
			if(m_monitorScriptExecutionModel.getFlashOn()) {
				setIconAlternate();
				putValue(SHORT_DESCRIPTION, m_tooltipAlt);
				m_monitorScriptExecutionControl.setFlashOn(false);
			}
			else {
				setIconPrimary();
				putValue(SHORT_DESCRIPTION, m_tooltipAlt);
				m_monitorScriptExecutionControl.setFlashOn(true);
			}
		}
		// Returns the recording flag as read after the updates above.
		return m_monitorScriptExecutionModel.getRecordingNow();
	}
}
