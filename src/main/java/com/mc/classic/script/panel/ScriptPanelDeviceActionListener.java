/*
 * Records hardware state changes of a device into the selected record/playback script while that
 * script is recording. The single listener method, actionPerformed, tests the action's concrete
 * class and runs only the first matching branch. Each hardware branch applies the same checks: a
 * device model must be present, the script model selected in ScriptModelTracker must be a
 * RecordPlayBackScriptModel, and recording must be on. When all three hold, a new thread casts the
 * script's record control and inserts the matching command. Any other action, including
 * ActionStopRecordingDevice, changes nothing here.
 */
package com.mc.classic.script.panel;

import com.mc.classic.script.editor.shared.recordplayback.script.scriptmodel.RecordPlayBackScriptRecordControl;
import com.mc.classic.script.editor.shared.recordplayback.script.scriptmodel.script.RecordPlayBackScriptModel;
import com.mc.classic.script.panel.actions.ActionStopRecordingDevice;
import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.ActionHWDisableBattery;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.ActionHWDisableBrightLED;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.ActionHWDisableDataCable;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.ActionHWDisableFlipClosed;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.ActionHWDisableWallWart;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.ActionHWEnableBattery;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.ActionHWEnableBrightLED;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.ActionHWEnableDataCable;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.ActionHWEnableFlipClosed;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.ActionHWEnableWallWart;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.DeviceAction;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.DeviceActionEventListener;
import com.mc.common.util.Counter;

public class ScriptPanelDeviceActionListener implements DeviceActionEventListener {

    /**
     * Each branch below re-reads the selected script model when the event arrives instead of
     * caching it, so the command lands in whichever script is selected at that moment.
     */
    public void actionPerformed(DeviceAction action) {
        
        // The device model is used only as a guard: every hardware branch skips recording when it
        // is null, and the model itself is never passed to the insert call.
        final LegacyDeviceModel legacyDeviceModel = action.getDeviceModel();
        
        // Disabling the battery records a battery-disconnect command. The same steps repeat in
        // every hardware branch: fetch the selected model, require a device model, require a
        // record/playback model, require recording to be on, then insert on a new thread.
        if (action instanceof ActionHWDisableBattery) {
            // A null selection fails the instanceof test below, so an empty tracker means nothing
            // is recorded.
            MetaScriptModel m = getMetaScriptModel();
            // This unbraced if governs the whole instanceof block that follows.
            if (legacyDeviceModel != null) 
                if (m instanceof RecordPlayBackScriptModel) {
                    // The local is final because the anonymous Runnable below captures it.
                    final RecordPlayBackScriptModel scriptModel = (RecordPlayBackScriptModel)m;
                    // The recording flag is read on the calling thread before any thread is
                    // created. When recording is off, the action is dropped rather than saved for
                    // later.
                    if (scriptModel.getScriptExecutionModel().getRecordingNow()) {
                        // The insert call runs on its own thread, so actionPerformed returns
                        // without waiting for the record control.
                        Thread t = new Thread(new Runnable(){
                            public void run() {
                                ((RecordPlayBackScriptRecordControl)scriptModel.getScriptExecutionModel().getScriptRecordControl()).insertBatteryDisconnectCommand();
                            }}, "DisableModel.actionPerformed" + Counter.nextThreadNum());
                        // start() rather than run() is what makes the insertion happen off the
                        // caller's thread.
                        t.start();
                    }
            }
        }
        else if (action instanceof ActionHWDisableDataCable) {
            // Disabling the data cable records a data-cable-disconnect command.
            MetaScriptModel m = getMetaScriptModel();
            if (legacyDeviceModel != null) 
                if (m instanceof RecordPlayBackScriptModel) {
                    final RecordPlayBackScriptModel scriptModel = (RecordPlayBackScriptModel)m;
                    if (scriptModel.getScriptExecutionModel().getRecordingNow()) {
                        Thread t = new Thread(new Runnable(){
                            public void run() {
                                ((RecordPlayBackScriptRecordControl)scriptModel.getScriptExecutionModel().getScriptRecordControl()).insertDataCableDisConnectCommand();
                            }}, "DisableDAtacable.actionPerformed" + Counter.nextThreadNum());
                        t.start();
                    }
            }
        }
        else if (action instanceof ActionHWDisableBrightLED) {
            // Disabling the bright LED records a camera-light-off command.
            MetaScriptModel m = getMetaScriptModel();
            if (legacyDeviceModel != null) 
                if (m instanceof RecordPlayBackScriptModel) {
                    final RecordPlayBackScriptModel scriptModel = (RecordPlayBackScriptModel)m;
                    if (scriptModel.getScriptExecutionModel().getRecordingNow()) {
                        Thread t = new Thread(new Runnable(){
                            public void run() {
                                ((RecordPlayBackScriptRecordControl)scriptModel.getScriptExecutionModel().getScriptRecordControl()).insertCameraLightOffCommand();
                            }}, "TurnOnCameraLight.actionPerformed" + Counter.nextThreadNum());
                        t.start();
                    }
            }
        }
        else if (action instanceof ActionHWDisableFlipClosed) {
            // Disabling "flip closed" records a flip-phone-closed command.
            MetaScriptModel m = getMetaScriptModel();
            if (legacyDeviceModel != null)
                if (m instanceof RecordPlayBackScriptModel) {
                    final RecordPlayBackScriptModel scriptModel = (RecordPlayBackScriptModel)m;
                    scriptModel.getScriptExecutionControl();
                    
                    if (scriptModel.getScriptExecutionModel().getRecordingNow()) {
                        Thread t = new Thread(new Runnable(){
                            public void run() {
                                ((RecordPlayBackScriptRecordControl)scriptModel.getScriptExecutionModel().getScriptRecordControl()).insertFlipPhoneClosedCommand();
                            }}, "CloseFlipPhone.actionPerformed" + Counter.nextThreadNum());
                        t.start();
                    }
            }
        }
        else if (action instanceof ActionHWDisableWallWart) {
            // Disabling the wall wart records a power-disconnect command.
            MetaScriptModel m = getMetaScriptModel();
            if (legacyDeviceModel != null) 
                if (m instanceof RecordPlayBackScriptModel) {
                    final RecordPlayBackScriptModel scriptModel = (RecordPlayBackScriptModel)m;
                    if (scriptModel.getScriptExecutionModel().getRecordingNow()) {
                        Thread t = new Thread(new Runnable(){
                            public void run() {
                                ((RecordPlayBackScriptRecordControl)scriptModel.getScriptExecutionModel().getScriptRecordControl()).insertPowerDisconnectCommand();
                            }}, "DisablePower.actionPerformed" + Counter.nextThreadNum());
                        t.start();
                    }
            }
        }
        else if (action instanceof ActionHWEnableBattery) {
            // Enabling the battery records a battery-connect command.
            MetaScriptModel m = getMetaScriptModel();
            if (legacyDeviceModel != null)
                if (m instanceof RecordPlayBackScriptModel) {
                    final RecordPlayBackScriptModel scriptModel = (RecordPlayBackScriptModel)m;
                    if (scriptModel.getScriptExecutionModel().getRecordingNow()) {
                        Thread t = new Thread(new Runnable(){
                            public void run() {
                                ((RecordPlayBackScriptRecordControl)scriptModel.getScriptExecutionModel().getScriptRecordControl()).insertBatteryConnectCommand();
                            }}, "EnableModel.actionPerformed" + Counter.nextThreadNum());
                        t.start();
                    }
            }
        }
        else if (action instanceof ActionHWEnableBrightLED) {
            // Enabling the bright LED records a camera-light-on command.
            MetaScriptModel m = getMetaScriptModel();
            if (legacyDeviceModel != null)
                if (m instanceof RecordPlayBackScriptModel) {
                    final RecordPlayBackScriptModel scriptModel = (RecordPlayBackScriptModel)m;
                    if (scriptModel.getScriptExecutionModel().getRecordingNow()) {
                        Thread t = new Thread(new Runnable(){
                            public void run() {
                                ((RecordPlayBackScriptRecordControl)scriptModel.getScriptExecutionModel().getScriptRecordControl()).insertCameraLightOnCommand();
                            }}, "TurnOnCameraLight.actionPerformed" + Counter.nextThreadNum());
                        t.start();
                    }
            }
        }
        else if (action instanceof ActionHWEnableDataCable) {
            // Enabling the data cable records a data-cable-connect command.
            MetaScriptModel m = getMetaScriptModel();
            if (legacyDeviceModel != null)
                if (m instanceof RecordPlayBackScriptModel) {
                    final RecordPlayBackScriptModel scriptModel = (RecordPlayBackScriptModel)m;
                    if (scriptModel.getScriptExecutionModel().getRecordingNow()) {
                        Thread t = new Thread(new Runnable(){
                            public void run() {
                                ((RecordPlayBackScriptRecordControl)scriptModel.getScriptExecutionModel().getScriptRecordControl()).insertDataCableConnectCommand();
                            }}, "DisableDAtacable.actionPerformed" + Counter.nextThreadNum());
                        t.start();
                    }
            }
        }
        else if (action instanceof ActionHWEnableFlipClosed) {
            // Enabling "flip closed" records a flip-phone-open command.
            MetaScriptModel m = getMetaScriptModel();
            if (legacyDeviceModel != null)
                if (m instanceof RecordPlayBackScriptModel) {
                    final RecordPlayBackScriptModel scriptModel = (RecordPlayBackScriptModel)m;
                    scriptModel.getScriptExecutionControl();
                    if (scriptModel.getScriptExecutionModel().getRecordingNow()) {
                        Thread t = new Thread(new Runnable(){
                            public void run() {
                                ((RecordPlayBackScriptRecordControl)scriptModel.getScriptExecutionModel().getScriptRecordControl()).insertFlipPhoneOpenCommand();
                            }}, "OpenFlipPhone.actionPerformed" + Counter.nextThreadNum());
                        t.start();
                    }
            }
        }
        else if (action instanceof ActionHWEnableWallWart) {
            // Enabling the wall wart records a power-connect command.
            MetaScriptModel m = getMetaScriptModel();
            if (legacyDeviceModel != null)
                if (m instanceof RecordPlayBackScriptModel) {
                    final RecordPlayBackScriptModel scriptModel = (RecordPlayBackScriptModel)m;
                    if (scriptModel.getScriptExecutionModel().getRecordingNow()) {
                        Thread t = new Thread(new Runnable(){
                            public void run() {
                                ((RecordPlayBackScriptRecordControl)scriptModel.getScriptExecutionModel().getScriptRecordControl()).insertPowerConnectCommand();
                            }}, "EnablePower.actionPerformed" + Counter.nextThreadNum());
                        t.start();
                    }
            }
        }
        else if (action instanceof ActionStopRecordingDevice) {
            
        }
    }

    /**
     * Every branch reads the script model through this method, so a subclass can override it to
     * supply a model from somewhere other than the static tracker.
     */
    protected MetaScriptModel getMetaScriptModel() {
        return ScriptModelTracker.getSelectedMetaScriptModel();
    }

    /**
     * Reads the same static tracker that ScriptPanelDeviceModelMenuProvider.fillMenu queries
     * directly.
     */
    protected ICommonModel getCommonModel() {
        return ScriptModelTracker.getSelectedCommonModel();
    }

}
