/*
 * Stops the recording running for the script or macro script currently selected in
 * ScriptModelTracker, mirroring ActionRecordDevice. Each branch checks its execution model's
 * recording flag and, only when it is set, calls stopRecording on a new named thread. The device
 * model is checked only for null: stopRecording takes no device, so the selected model's running
 * recording is stopped whichever device the menu was opened for.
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

public class ActionStopRecordingDevice extends DeviceAction{
	public ActionStopRecordingDevice(MainFrame mainFrame){
		super(mainFrame, Messages.MSG_COMPONENT_STOP_RECORDING_2, new ImageIcon(UIDefines.IMG_RECORD_STOP16));
	}

	public void execute(ActionEvent ae){
		// The selection is read when the action runs; a selection of any other type, including
		// null, is ignored.
		MetaScriptModel met = ScriptModelTracker.getSelectedMetaScriptModel();
		
		if(m_legacyDeviceModel!=null){
			if(met instanceof ScriptModel){
				final ScriptModel scriptModel = (ScriptModel)met;
				final ScriptExecutionControl scriptExecutionControl = scriptModel.getScriptExecutionControl();
				
				if(scriptModel.getScriptExecutionModel().getRecordingNow()){
					// Recording is stopped off the calling thread
					new Thread(new Runnable() {
						@Override
						public void run() {
							scriptExecutionControl.stopRecording();
						}
					},"ActionStopRecordingDevice.actionPerformed"+Counter.nextThreadNum()).start();
				}
			}
			else if(met instanceof MacroScriptModel){
				final MacroScriptModel scriptModel = (MacroScriptModel)met;
				final MacroScriptExecutionControl scriptExecutionControl = scriptModel.getMacroScriptExecutionControl();
				
				// The macro branch mirrors the script branch, through the macro's own execution
				// model and execution control.
				if(scriptModel.getMacroScriptExecutionModel().getRecordingNow()){
					new Thread(new Runnable() {
						@Override
						public void run() {
							scriptExecutionControl.stopRecording();
						}
					},"ActionStopRecordingDevice.actionPerformed"+Counter.nextThreadNum()).start();
				}
			}
		}
	}
}
