/*
 * Starts recording on the device in m_legacyDeviceModel for the script or macro script currently
 * selected in ScriptModelTracker. Each branch checks its execution model's recording flag and,
 * only when no recording is running, calls startRecording through the matching execution control
 * on a new named thread. ActionStopRecordingDevice follows the same structure with the opposite
 * check.
 */
package com.mc.classic.script.panel.actions;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.scriptmodel.macroscript.MacroScriptExecutionControl;
import com.mc.classic.script.panel.scriptmodel.macroscript.MacroScriptModel;
import com.mc.classic.script.panel.scriptmodel.script.ScriptExecutionControl;
import com.mc.classic.script.panel.scriptmodel.script.ScriptModel;
import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.DeviceAction;
import com.mc.common.resource.Messages;
import com.mc.common.util.Counter;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ActionRecordDevice extends DeviceAction{
	public ActionRecordDevice(MainFrame mainFrame){
		super(mainFrame, Messages.MSG_COMPONENT_START_RECORDING_2, new ImageIcon(UIDefines.IMG_RECORD16));
	}

	/**
	 * Any selection that is neither a ScriptModel nor a MacroScriptModel, including null, is
	 * ignored. The menu's model may be the device list's; recording uses the script's tracked
	 * model of that device, whose screen the script shows.
	 */
	public void execute(ActionEvent ae){
		// The selection is read when the action runs, not when the menu was built.
		MetaScriptModel met = ScriptModelTracker.getSelectedMetaScriptModel();
		
		if(m_legacyDeviceModel!=null){
			if(met instanceof ScriptModel){
				final ScriptModel scriptModel = (ScriptModel)met;
				final ScriptExecutionControl scriptExecutionControl = scriptModel.getScriptExecutionControl();
				
				// A new recording starts only when this model reports that none is in progress;
				// otherwise the call does nothing.
				if(!scriptModel.getScriptExecutionModel().getRecordingNow()){
					// Recording is started off the calling thread
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The anonymous class reads m_legacyDeviceModel when the thread runs,
							// so the device ID comes from whatever model the field holds at that
							// moment.
							scriptExecutionControl.startRecording(scriptModel.getDeviceTracker().getDeviceByID(m_legacyDeviceModel.getDeviceID()));
						}
					},"ActionRecordDevice.actionPerformed"+Counter.nextThreadNum()).start();
				}
			}
			else if(met instanceof MacroScriptModel){
				final MacroScriptModel scriptModel = (MacroScriptModel)met;
				final MacroScriptExecutionControl scriptExecutionControl = scriptModel.getMacroScriptExecutionControl();
				
				// The macro branch does the same as the script branch, through the macro's own
				// execution model and execution control.
				if(!scriptModel.getMacroScriptExecutionModel().getRecordingNow()){
					new Thread(new Runnable() {
						@Override
						public void run() {
							scriptExecutionControl.startRecording(scriptModel.getDeviceTracker().getDeviceByID(m_legacyDeviceModel.getDeviceID()));
						}
					},"ActionRecordDevice.actionPerformed"+Counter.nextThreadNum()).start();
				}
			}
		}
	}
}
