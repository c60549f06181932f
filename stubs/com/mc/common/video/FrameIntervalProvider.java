// Stand-in for a video frame source over an interval of the frames a virtual device kept.
package com.mc.common.video;

import com.mc.common.ensemble.DeviceIF;

import java.awt.image.BufferedImage;

public class FrameIntervalProvider implements ControlledFrameProvider {

    private final int m_startFrame;
    private final int m_endFrame;
    private final DeviceIF m_device;
    private int m_nextFrame;
    private volatile boolean m_canceled;

    public FrameIntervalProvider(int startFrame, int endFrame, int framesPerSecond, DeviceIF device) {
        m_startFrame = startFrame;
        m_endFrame = endFrame;
        m_device = device;
    }

    @Override
    public void start() {
        m_nextFrame = m_startFrame;
        m_canceled = false;
    }

    @Override
    public MovieFrame nextFrame() {
        while (!m_canceled && m_nextFrame <= m_endFrame) {
            BufferedImage image = m_device.getFrame(m_nextFrame++);
            if (image != null) {
                return new MovieFrame(image);
            }
        }
        return null;
    }

    @Override
    public void cancel() {
        m_canceled = true;
    }
}
