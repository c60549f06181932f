// Plain stand-in for the maker's studio host program: sets the main frame's cursor, a wait cursor only after a delay.
package com.mc.studio;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class CursorManager {

    private final Component m_component;
    private Timer           m_timer;

    public CursorManager(Component component) {
        m_component = component;
    }

    /** Shows the cursor once the delay has passed, unless resetCusor comes first. */
    public synchronized void setCursorDelayed(final Cursor cursor, long delayMillis) {
        stopTimer();
        m_timer = new Timer((int) delayMillis, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                m_component.setCursor(cursor);
            }
        });
        m_timer.setRepeats(false);
        m_timer.start();
    }

    public synchronized void resetCusor() {
        stopTimer();
        m_component.setCursor(Cursor.getDefaultCursor());
    }

    private void stopTimer() {
        if (m_timer != null) {
            m_timer.stop();
            m_timer = null;
        }
    }
}
