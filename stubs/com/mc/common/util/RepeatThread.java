// Stand-in for the maker's common library: a thread that calls an IRepeatEvent at an interval until it returns false.
package com.mc.common.util;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import com.mc.common.Log;
import com.mc.common.event.callback.IRepeatEvent;

/**
 * Starts at once. Each call is made on the Swing event thread, since the targets change Swing
 * components.
 */
public class RepeatThread extends Thread {

    private final IRepeatEvent m_target;
    private final int m_interval;
    private final int m_maxRepeats;

    /** maxRepeats 0 means no limit: the repeats go on while the target returns true. */
    public RepeatThread(IRepeatEvent target, int interval, int maxRepeats) {
        super("RepeatThread");
        m_target = target;
        m_interval = interval;
        m_maxRepeats = maxRepeats;
        setDaemon(true);
        start();
    }

    @Override
    public void run() {
        int repeat = 0;
        final boolean[] goOn = { true };
        while (goOn[0] && (m_maxRepeats == 0 || repeat < m_maxRepeats)) {
            try {
                Thread.sleep(m_interval);
            } catch (InterruptedException e) {
                return;
            }
            final int number = ++repeat;
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        goOn[0] = m_target.eventRepeat(number);
                    }
                });
            } catch (InterruptedException e) {
                return;
            } catch (InvocationTargetException e) {
                Log.error("Repeat target failed", e.getCause());
                return;
            }
        }
    }
}
