// Stand-in for a live video frame source: the screen of a virtual device as it changes.
package com.mc.common.video;

import com.mc.common.ensemble.DeviceIF;

public class LiveFrameProvider implements ControlledFrameProvider {

    private static final long s_POLL_MILLIS = 50;

    private final DeviceIF m_device;
    private volatile boolean m_canceled;
    private int m_lastFrame;

    public LiveFrameProvider(DeviceIF device) {
        m_device = device;
    }

    @Override
    public void start() {
        m_canceled = false;
        m_lastFrame = -1;
    }

    /** Waits for the device's next screen; null once cancelled. */
    @Override
    public MovieFrame nextFrame() {
        while (!m_canceled) {
            int frame = m_device.getVideoFrameID();
            if (frame != m_lastFrame) {
                m_lastFrame = frame;
                return new MovieFrame(m_device.getScreen());
            }
            try {
                Thread.sleep(s_POLL_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }

    @Override
    public void cancel() {
        m_canceled = true;
    }
}
