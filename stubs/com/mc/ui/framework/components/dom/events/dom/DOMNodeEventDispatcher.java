// Stand-in for the framework's DOM event dispatcher: hands DOM events to its listeners.
package com.mc.ui.framework.components.dom.events.dom;

import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each event to every listener other than the event's source. */
public class DOMNodeEventDispatcher {

    private final List<DOMNodeEventListener> m_listeners = new CopyOnWriteArrayList<DOMNodeEventListener>();

    public void addListener(DOMNodeEventListener listener) {
        m_listeners.add(listener);
    }

    public void fireEvent(EventObject event) {
        for (DOMNodeEventListener listener : m_listeners) {
            if (listener == event.getSource()) {
                continue;
            }
            if (event instanceof DOMNodeSelectEvent) {
                listener.onEvent((DOMNodeSelectEvent) event);
            } else if (event instanceof DOMNodeHoverEvent) {
                listener.onEvent((DOMNodeHoverEvent) event);
            } else if (event instanceof InspectStartEvent) {
                listener.onEvent((InspectStartEvent) event);
            } else if (event instanceof InspectStopEvent) {
                listener.onEvent((InspectStopEvent) event);
            }
        }
    }

    /** Tells every listener other than the source that a search selected a node. */
    public void fireSearch(DOMNodeSelectEvent event) {
        for (DOMNodeEventListener listener : m_listeners) {
            if (listener != event.getSource()) {
                listener.onSearch(event);
            }
        }
    }
}
