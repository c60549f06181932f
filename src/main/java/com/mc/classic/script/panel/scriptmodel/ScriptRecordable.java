package com.mc.classic.script.panel.scriptmodel;

import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;

/**
 * Recording state of a panel's device model; several getters return null when recording is not
 * supported.
 */
public interface ScriptRecordable
{
    /**
     * Whether the device model can be recorded now
     * @return True if possible to record device model
     */
    public boolean getCanRecord();
    
    /**
     * Get the recordable device model
     * @return Device model that supports recording, or null if none supported
     */
    public LegacyDeviceModel getRecordingDeviceModel();
    
    /**
     * Are we are currently recording keys
     * @return True if the panel is recording
     */
    public boolean getRecordingNow();
    
    /**
     * Is the given key is currently being recorded
     * @param key Key to examine for status
     * @return True if the device model is currently recording into the key
     */
    public boolean isRecordingKeys(SendKeys key);
    
    /**
     * The special Record key, if any
     * @return Record key or null if no Record support
     */
    public SendKeys getKeyRecording();
    
    /**
     * The special Save key, if any
     * @return Save key or null if no Save support
     */
    public SendKeys getKeySave();
}
