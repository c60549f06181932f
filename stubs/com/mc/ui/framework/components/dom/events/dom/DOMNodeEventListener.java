// Stand-in for the framework's DOM event listener.
package com.mc.ui.framework.components.dom.events.dom;

public interface DOMNodeEventListener {

    void onEvent(DOMNodeHoverEvent event);

    void onEvent(DOMNodeSelectEvent event);

    void onEvent(InspectStartEvent event);

    void onEvent(InspectStopEvent event);

    /** Told when a search selected a node. */
    void onSearch(DOMNodeSelectEvent event);
}
