// Stand-in for the maker's classic UI library: date picker built on SwingX.
package com.mc.classic.ui.components.swingx.calendar;

import org.jdesktop.swingx.JXDatePicker;

public class DCDatePicker extends JXDatePicker {
    private static final long serialVersionUID = 1L;

    public DCDatePicker() {
        super();
    }
}
