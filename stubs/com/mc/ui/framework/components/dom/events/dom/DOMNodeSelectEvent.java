// Stand-in for the framework's DOM node select event.
package com.mc.ui.framework.components.dom.events.dom;

import java.util.EventObject;

import org.w3c.dom.Node;

public class DOMNodeSelectEvent extends EventObject {

    private final Node m_node;

    public DOMNodeSelectEvent(Object source, Node node) {
        super(source);
        m_node = node;
    }

    public Node getNode() {
        return m_node;
    }
}
