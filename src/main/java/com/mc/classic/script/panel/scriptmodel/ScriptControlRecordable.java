package com.mc.classic.script.panel.scriptmodel;

import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;

/**
 * Recording control for a script panel, either into the panel or into a single SendKeys key.
 */
public interface ScriptControlRecordable
{
    /**
     * Whether the script control recording can be started now
     * @return True if possible to start device model recording
     */
    public boolean canScriptRecord();
    
    /**
     * Start recording
     */
    public void startRecording();
    
    /**
     * Start recording on the given device model
     */
    public void startRecording(LegacyDeviceModel deviceModel);
    
    /**
     * Stop recording
     */
    public void stopRecording();
    
    /**
     * Start recording but save macro into the given key
     * @param keyRecord Key to save the recording into
     */
    public void startRecording(SendKeys keyRecord);
    
    /**
     * Stop recording and save macro the given key
     * @param keyRecord Key to save the recording into
     */
    public void stopRecording(SendKeys keyRecord);
    
    /**
     * Cancel current recording
     */
    public void cancelRecording();
}
