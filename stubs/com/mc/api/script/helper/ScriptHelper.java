// Stand-in for the maker's scripting API: run settings of a script (devices, parameters, callbacks, capture).
package com.mc.api.script.helper;

import com.mc.api.device.Device;
import com.mc.api.device.helper.DeviceControlHelper;
import com.mc.api.script.callback.ScriptCallback;
import com.mc.api.script.result.ScriptResultCaptureDescriptor;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ScriptHelper {

    private final Map<String, String> m_parameters = new LinkedHashMap<String, String>();
    private final List<ScriptCallback> m_callbacks = new ArrayList<ScriptCallback>();
    private Device m_primaryDevice;
    private DeviceControlHelper m_deviceControlHelper;
    private ScriptResultCaptureDescriptor m_captureDescriptor = ScriptResultCaptureDescriptor.NO_CAPTURE;
    private Point m_runFromHere;
    private long m_projectVersion;

    public Device getPrimaryDevice() {
        return m_primaryDevice;
    }

    public void setPrimaryDevice(Device primaryDevice) {
        m_primaryDevice = primaryDevice;
    }

    /** Sets a parameter of the run; a later value for the same name replaces the earlier one. */
    public void setParameter(String name, String value) {
        m_parameters.put(name, value);
    }

    public Map<String, String> getParameters() {
        return Collections.unmodifiableMap(m_parameters);
    }

    public void addCallback(ScriptCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("No callback specified");
        }
        m_callbacks.add(callback);
    }

    public List<ScriptCallback> getCallbacks() {
        return Collections.unmodifiableList(m_callbacks);
    }

    public DeviceControlHelper getDeviceControlHelper() {
        return m_deviceControlHelper;
    }

    /** Decides whether the run waits for a device that is in use. */
    public void setDeviceControlHelper(DeviceControlHelper deviceControlHelper) {
        m_deviceControlHelper = deviceControlHelper;
    }

    public ScriptResultCaptureDescriptor getCaptureDescriptor() {
        return m_captureDescriptor;
    }

    public void setCaptureDescriptor(ScriptResultCaptureDescriptor captureDescriptor) {
        m_captureDescriptor = captureDescriptor != null ? captureDescriptor : ScriptResultCaptureDescriptor.NO_CAPTURE;
    }

    /** The flowchart cell the run starts from, or null for the start. */
    public Point getRunFromHere() {
        return m_runFromHere;
    }

    public void setRunFromHere(Point runFromHere) {
        m_runFromHere = runFromHere;
    }

    public long getProjectVersion() {
        return m_projectVersion;
    }

    public void setProjectVersion(long projectVersion) {
        m_projectVersion = projectVersion;
    }
}
