// 
package com.mc.ui.framework.components.dom.events.dom;

import java.util.EventObject;

import org.w3c.dom.Node;

public class InspectStopEvent extends EventObject {

    private final Node m_node;

    public InspectStopEvent(Object source, Node node) {
        super(source);
        m_node = node;
    }

    public Node getNode() {
        return m_node;
    }
}
