// Stand-in for the framework's list of content change listeners.
package com.mc.ui.framework.changes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContentChangeListenersSupport<T> {

    private final List<ContentChangeListener<T>> m_listeners = new CopyOnWriteArrayList<ContentChangeListener<T>>();

    public void addListener(ContentChangeListener<T> listener) {
        m_listeners.add(listener);
    }

    public void removeListener(ContentChangeListener<T> listener) {
        m_listeners.remove(listener);
    }

    public void fireContentChanged(T newContent) {
        for (ContentChangeListener<T> listener : m_listeners) {
            listener.contentChanged(newContent);
        }
    }
}
