// Stand-in for the maker's common library: a progress listener that forwards every call to its listeners.
package com.mc.common.util.concurrency;

import java.util.concurrent.CopyOnWriteArrayList;

public class ProgressBroadcaster implements ProgressListener {

    private final CopyOnWriteArrayList<ProgressListener> m_listeners = new CopyOnWriteArrayList<ProgressListener>();

    public void addListener(ProgressListener listener) {
        m_listeners.addIfAbsent(listener);
    }

    public void removeListener(ProgressListener listener) {
        m_listeners.remove(listener);
    }

    @Override
    public void notifyProgress(int percent) {
        for (ProgressListener listener : m_listeners) {
            listener.notifyProgress(percent);
        }
    }

    @Override
    public void notifyCompleted() {
        for (ProgressListener listener : m_listeners) {
            listener.notifyCompleted();
        }
    }

    @Override
    public void notifyError(String message) {
        for (ProgressListener listener : m_listeners) {
            listener.notifyError(message);
        }
    }

    @Override
    public void notifyCanceled() {
        for (ProgressListener listener : m_listeners) {
            listener.notifyCanceled();
        }
    }
}
