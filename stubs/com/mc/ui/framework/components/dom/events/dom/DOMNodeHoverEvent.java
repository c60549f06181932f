// Stand-in for the framework's DOM event telling that the mouse is over a DOM node.
package com.mc.ui.framework.components.dom.events.dom;

import java.util.EventObject;

public class DOMNodeHoverEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public DOMNodeHoverEvent(Object source) {
        super(source);
    }
}
