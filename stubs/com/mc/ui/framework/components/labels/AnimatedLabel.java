// Stand-in for the framework's animated label: shows its frames one after another on a timer.
package com.mc.ui.framework.components.labels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.Timer;

public class AnimatedLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    private Icon[] m_frames = new Icon[0];
    private int m_frame;
    private final Timer m_timer = new Timer(500, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (m_frames.length > 0) {
                m_frame = (m_frame + 1) % m_frames.length;
                setIcon(m_frames[m_frame]);
            }
        }
    });

    public void setFrames(Icon[] frames) {
        m_frames = frames.clone();
        m_frame = 0;
        setIcon(m_frames.length > 0 ? m_frames[0] : null);
    }

    /** Milliseconds between frames. */
    public void setInterval(int interval) {
        m_timer.setDelay(interval);
        m_timer.setInitialDelay(interval);
    }

    public void startAnimation() {
        m_timer.start();
    }

    /** Stops and shows the first frame again. */
    public void stopAnimation() {
        m_timer.stop();
        m_frame = 0;
        setIcon(m_frames.length > 0 ? m_frames[0] : null);
    }
}
