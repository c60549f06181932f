// Stand-in for the framework's repaint consumer list: components repainted together.
package com.mc.ui.framework.controllers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class RepaintConsumerSupport {

    private final List<JComponent> m_consumers = new CopyOnWriteArrayList<JComponent>();

    public void addConsumer(JComponent consumer) {
        m_consumers.add(consumer);
    }

    /** Repaints every consumer on the UI thread. */
    public void refreshConsumers() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (JComponent consumer : m_consumers) {
                    consumer.revalidate();
                    consumer.repaint();
                }
            }
        });
    }
}
