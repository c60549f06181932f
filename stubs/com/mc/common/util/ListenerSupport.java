// Stand-in for the maker's common library: a list of listeners told through a FireOp.
package com.mc.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mc.common.Log;

/**
 * Keeps listeners in the order they were added, each once. fire calls the operation on a
 * snapshot, so listeners may add or remove listeners while being told.
 */
public class ListenerSupport<T> {

    public interface FireOp<T> {
        void fire(T listener);
    }

    private final String m_name;
    private final CopyOnWriteArrayList<T> m_listeners = new CopyOnWriteArrayList<T>();

    public ListenerSupport(String name) {
        m_name = name;
    }

    /**
     * Adds a listener. The parameter is untyped because callers add listeners of related generic
     * types; the listener must be a T.
     */
    @SuppressWarnings("unchecked")
    public void addListener(Object listener) {
        if (listener != null) {
            m_listeners.addIfAbsent((T) listener);
        }
    }

    public void removeListener(Object listener) {
        m_listeners.remove(listener);
    }

    public void clear() {
        m_listeners.clear();
    }

    /** A copy of the listeners in order. */
    public List<T> getListeners() {
        return new ArrayList<T>(m_listeners);
    }

    /** Calls the operation for each listener; one listener's error does not stop the others. */
    public void fire(FireOp<T> operation) {
        for (T listener : m_listeners) {
            try {
                operation.fire(listener);
            } catch (RuntimeException e) {
                Log.error("Listener of " + m_name + " failed", e);
            }
        }
    }
}
