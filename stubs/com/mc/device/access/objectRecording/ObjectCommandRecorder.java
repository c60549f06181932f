// Stand-in for the object command recorder: touches become object commands only on a device whose layout reports objects; a virtual device's layout holds only its drawn texts, so its touches are recorded by position.
package com.mc.device.access.objectRecording;

import com.mc.device.access.models.DeviceModel;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDeviceLayoutService;

import java.awt.Dimension;

public class ObjectCommandRecorder {

    private DeviceModel m_device;
    private ObjectCommandOperations m_operations;

    public synchronized void setDevice(DeviceModel device, ObjectCommandOperations operations) {
        m_device = device;
        m_operations = operations;
    }

    /** Whether the device's layout reports objects other than drawn text. */
    public boolean supportObjectCommands(DeviceModel device) {
        if (device == null) {
            return false;
        }
        try {
            for (LFrame frame : OnDeviceLayoutService.parseXML(device.getDeviceIF(),
                    OnDeviceLayoutService.getLayoutXml(device.getDeviceIF()), new Dimension())) {
                if (!OnDeviceLayoutService.s_TEXT_CLASS.equals(frame.className)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /** Whether the touch was recorded as an object command; only on devices that report objects. */
    public synchronized boolean eventRecordClick(String touchCommand) {
        return m_device != null && m_operations != null && supportObjectCommands(m_device);
    }

    public synchronized void eventStopRecording() {
        m_operations = null;
    }
}
