// Stand-in for the framework's DOM event telling that inspecting the page stopped.
package com.mc.ui.framework.components.dom.events.dom;

import java.util.EventObject;

public class InspectStopEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public InspectStopEvent(Object source) {
        super(source);
    }
}
