/*
 * Collects the settings for one script run: the devices to target as a name-to-MCD map, callbacks
 * that receive run events, what to capture, script parameters and several flags. All three
 * constructors end in the map-based one, so the device map is the only value that must be supplied
 * and the only final field. Every other field has a default and can be changed by setters after
 * construction. The single-device constructors key their one entry as "Primary". Getters return
 * the fields themselves, so a caller that edits a returned collection changes this descriptor.
 */
package com.mc.scripting.ui.common.features.script.runner;

import com.mc.api.script.callback.ScriptCallback;
import com.mc.api.script.result.ScriptResultCaptureDescriptor;
import com.mc.device.access.models.DeviceModel;

import java.awt.Point;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ScriptRunDescriptor {
    /**
     * Maps a device name to its MCD number; it is stored as passed in, not copied, so later edits
     * to the caller's map show up here.
     */
    private final Map<String, Integer> m_deviceMCDs;
    /**
     * Callbacks to share script state with
     */
    private Collection<ScriptCallback> m_callbacks = new HashSet<ScriptCallback>();

    /**
     * Holds the NO_CAPTURE constant until setCaptureDescriptor replaces it; that setter accepts
     * null without a check.
     */
    private ScriptResultCaptureDescriptor m_captureDescriptor = ScriptResultCaptureDescriptor.NO_CAPTURE;

    private Point m_runFromHere = new Point(0,0);
    private boolean m_uploadResults = false;
    private boolean m_appendResult = false;
    /**
     * Long.MAX_VALUE is the value kept until setProjectVersion is called.
     */
    private long m_projectVersion = Long.MAX_VALUE;

    /**
     * Replaced wholesale by setScriptParameters, which rejects null, so this field is never null.
     */
    private Map<String, String> m_scriptParameters = new HashMap<String, String>();

	private boolean m_timerConsistencyCheck = false;

    public ScriptRunDescriptor(DeviceModel device) {
        this(toDeviceMap(device));
    }

    public ScriptRunDescriptor(int deviceMCD) {
        this(toDeviceMap(deviceMCD));
    }
    
    public ScriptRunDescriptor(Map<String, Integer> devices) {
        super();
        if (devices == null) {
            throw new IllegalArgumentException("No devices specified");
        }
        m_deviceMCDs = devices;
    }

    /**
     * Returns the live set, so callers can add callbacks to it directly; ScriptRunManager.run adds
     * its own tracking callback through addCallback before starting a run.
     */
    public Collection<ScriptCallback> getCallbacks() {
        return m_callbacks;
    }

    public void addCallback(ScriptCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("No callback specified");
        }
        m_callbacks.add(callback);
    }

    public Map<String, String> getScriptParameters() {
        return m_scriptParameters;
    }

    public void setScriptParameters(Map<String, String> newParameters) {
        if (newParameters == null) {
            throw new IllegalArgumentException("No script parameters specified");
        }
        m_scriptParameters = newParameters;
    }

    /**
     * @return the descriptor of what should be captured from the script run
     */
    public ScriptResultCaptureDescriptor getCaptureDescriptor() {
        return m_captureDescriptor;
    }

    /**
     * Sets what should be captured from the script run.
     * @param captureDescriptor the capture descriptor
     */
    public void setCaptureDescriptor(ScriptResultCaptureDescriptor captureDescriptor) {
        m_captureDescriptor = captureDescriptor;
    }

    public void setRunFromHere(Point runFromHere) {
        m_runFromHere = runFromHere;
    }

    public Point getRunFromHere() {
        return m_runFromHere;
    }

    public boolean isUploadResults() {
        return m_uploadResults;
    }

    public Map<String, Integer> getDeviceMCDs() {
        return m_deviceMCDs;
    }

    /**
     * Sets whether script results should be uploaded automatically.
     * Defaults to false.
     * @param uploadResults whether results should be auto-uploaded (default is false) 
     */
    public void setAutoUploadResults(boolean uploadResults) {
        m_uploadResults = uploadResults;
    }

    public boolean isAppendResult() {
        return m_appendResult;
    }

    public void setAppendResult(boolean appendResult) {
        this.m_appendResult = appendResult;
    }

	/**
	 * @param timerConsistencyCheck whether timer value consistency checks are enabled
	 */
	public void setTimerConsistencyCheck(boolean timerConsistencyCheck) {
		m_timerConsistencyCheck = timerConsistencyCheck;
	}

	/**
	 * 
	 * @return true if timer value consistency checks are enabled, false otherwise
	 */
	public boolean isTimerConsistencyEnabled(){
		return m_timerConsistencyCheck;
	}
	
    public void setProjectVersion(long projectVersion) {
        m_projectVersion = projectVersion;
    }

    public long getProjectVersion() {
        return m_projectVersion;
    }
    
    /**
     * Builds a new map sized to the input that keeps each device name as the key and stores that
     * model's MCD as the value; a null map is rejected.
     */
    static public Map<String, Integer> toDeviceMap(Map<String, DeviceModel> devices) {
        if (devices == null) {
            throw new IllegalArgumentException("No devices specified");
        }
        Map<String, Integer> result = new HashMap<String, Integer>(devices.size());
        for (Map.Entry<String, DeviceModel> entry : devices.entrySet()) {
            // A null DeviceModel value raises NullPointerException here rather than
            // IllegalArgumentException.
            int mcd = entry.getValue().getMCD();
            result.put(entry.getKey(), mcd);
        }
        return result;
    }

    static private Map<String, Integer> toDeviceMap(DeviceModel device) {
        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }
        
        Map<String, Integer> result = new HashMap<String, Integer>();
        // Wraps one device as a single entry under the fixed key "Primary"; its MCD is used
        // without the range check that the int overload applies.
        result.put("Primary", device.getMCD());
        return result;
    }

    static private Map<String, Integer> toDeviceMap(int deviceMCD) {
        // MCDs below 1 are refused, so new ScriptRunDescriptor(0) throws while 1 yields
        // {"Primary"=1}.
        if (deviceMCD < 1) {
            throw new IllegalArgumentException("Invalid device MCD specified: " + deviceMCD);
        }
        
        Map<String, Integer> result = new HashMap<String, Integer>();
        result.put("Primary", deviceMCD);
        return result;
    }
}
