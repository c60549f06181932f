// Stand-in for the framework's UI thread helpers.
package com.mc.ui.framework.utils;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class UIThreadUtils {

    /** Runs the task on the UI thread: now when already there, else later. */
    public static void runInUIThread(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }

    /** Lays out and repaints the component on the UI thread. */
    public static void refreshLater(final Component component) {
        if (component == null) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (component instanceof JComponent) {
                    ((JComponent) component).revalidate();
                } else {
                    component.invalidate();
                    component.validate();
                }
                component.repaint();
            }
        });
    }
}
