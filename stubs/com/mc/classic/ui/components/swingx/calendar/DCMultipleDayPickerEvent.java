// Stand-in for the maker's classic UI library: event telling that the picked week days changed.
package com.mc.classic.ui.components.swingx.calendar;

import java.util.EventObject;

public class DCMultipleDayPickerEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public DCMultipleDayPickerEvent(Object source) {
        super(source);
    }
}
