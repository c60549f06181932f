// Stand-in for the device server's key manager of a device: tells the recording listeners what was sent to a virtual device.
package com.mc.common.ensemble;

import com.mc.common.event.callback.IDeviceRecordEvent;

import java.awt.Point;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyManager {

    private final DeviceIF m_device;
    private final List<IDeviceRecordEvent> m_recordingInterfaces = new CopyOnWriteArrayList<>();

    public KeyManager(DeviceIF device) {
        m_device = device;
    }

    public DeviceIF getDevice() {
        return m_device;
    }

    public void addRecordingInterface(IDeviceRecordEvent recordingInterface) {
        if (!m_recordingInterfaces.contains(recordingInterface)) {
            m_recordingInterfaces.add(recordingInterface);
        }
    }

    public void removeRecordingInterface(IDeviceRecordEvent recordingInterface) {
        m_recordingInterfaces.remove(recordingInterface);
    }

    public void fireStopRecording() {
        for (IDeviceRecordEvent recordingInterface : m_recordingInterfaces) {
            recordingInterface.eventStopRecording();
        }
    }

    void keySent(String key) {
        for (IDeviceRecordEvent recordingInterface : m_recordingInterfaces) {
            recordingInterface.eventDeviceKeySent();
            recordingInterface.eventDeviceKeyDown(IDeviceRecordEvent.KeySource.DEVICE, key, false);
            recordingInterface.eventDeviceKeyUp(IDeviceRecordEvent.KeySource.DEVICE, key);
        }
    }

    /** A touch goes to the recorders as a touch key, "<T x,y>". */
    void touchSent(Point point) {
        keySent("<T " + point.x + "," + point.y + ">");
    }

    void textSent(String text) {
        for (IDeviceRecordEvent recordingInterface : m_recordingInterfaces) {
            recordingInterface.eventStringSent(IDeviceRecordEvent.KeySource.DEVICE, text, m_device.getKeyMode());
        }
    }

    void swipeSent(Point from, Point to, long duration) {
        for (IDeviceRecordEvent recordingInterface : m_recordingInterfaces) {
            recordingInterface.eventSwipe(IDeviceRecordEvent.KeySource.DEVICE, from, to, duration);
        }
    }
}
