/*
 * Drives the record toolbar action, which starts or stops script recording and shows which state
 * is active. A click hands the toggle to a background thread, which reads the recording flag from
 * the execution model and calls start or stop on the execution control. Repeated eventRepeat calls
 * then update the label and icon from that same flag and flash state.
 */
package com.mc.classic.script.panel.scriptmodel.script.actions;

import com.mc.classic.script.panel.commonmodel.actions.ScriptAction;
import com.mc.classic.script.panel.scriptmodel.script.ScriptExecutionControl;
import com.mc.classic.script.panel.scriptmodel.script.ScriptExecutionModel;
import com.mc.classic.script.panel.scriptmodel.script.ScriptModel;
import com.mc.common.event.callback.IRepeatEvent;
import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ActionRecord extends ScriptAction
		implements IRepeatEvent
{
	private static final String s_RECORD = Messages.MSG_COMPONENT_RECORD_4;
	private static final String s_STOP_RECORDING = Messages.MSG_COMPONENT_STOP_RECORDING_12;

	private ScriptModel m_scriptModel;
	private ScriptExecutionModel m_scriptExecutionModel;
	private ScriptExecutionControl m_scriptExecutionControl;

	/**************************************************************************************
	 *  Constructor.
	 **************************************************************************************
	 */
	public ActionRecord(ScriptModel scriptModel, boolean defaultEnabled)
	{
		super(s_RECORD, "images/Record24.png", "images/RecordStop24.png",
				Messages.MSG_COMPONENT_START_RECORDING_9, Messages.MSG_COMPONENT_STOP_RECORDING_13);
		setEnabled(defaultEnabled);
		m_scriptModel = scriptModel;
		m_scriptExecutionModel = scriptModel.getScriptExecutionModel();
		m_scriptExecutionControl = scriptModel.getScriptExecutionControl();
	}

	/**************************************************************************************
	 *  actionPerformed
	 *  Perform the actual action.
	 **************************************************************************************
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Only a user who has the script checked out can toggle recording; for anyone else the
		// click does nothing.
		if (m_scriptModel.isCheckedOutUser())
		{
			// The action is disabled before the background toggle starts, so further clicks are
			// ignored while it is disabled.
			setEnabled(false);
			// The start or stop call runs on a new thread, off the thread that delivered the
			// click, and the recording flag is read inside that thread.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					if (!m_scriptExecutionModel.getRecordingNow())
					{
						m_scriptExecutionControl.startRecording();
					}
					else
					{
						m_scriptExecutionControl.stopRecording();
					}
				}
			}).start();
		}
	}

	//*****************************************************************************
	public boolean eventRepeat(int direction)
	{
		if (!m_scriptExecutionModel.getRecordingNow())
		{
			// When not recording, the primary icon and the Record label are restored.
			setIconPrimary();
			putValue(Action.NAME, s_RECORD);
		}
		else
		{
			putValue(Action.NAME, s_STOP_RECORDING);
			// While recording, each call swaps the icon and flips the flash flag, so successive
			// calls alternate primary and alternate icons and the button blinks.
			if (m_scriptExecutionModel.getFlashOn())
			{
				setIconAlternate();
				m_scriptExecutionControl.setFlashOn(false);
			}
			else
			{
				setIconPrimary();
				m_scriptExecutionControl.setFlashOn(true);
			}
		}
		return m_scriptExecutionModel.getRecordingNow();
	}
}
