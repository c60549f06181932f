// Stand-in for the framework's DOM event telling that inspecting the page started.
package com.mc.ui.framework.components.dom.events.dom;

import java.util.EventObject;

public class InspectStartEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public InspectStartEvent(Object source) {
        super(source);
    }
}
