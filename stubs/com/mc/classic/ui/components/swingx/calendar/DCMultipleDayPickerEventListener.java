// Stand-in for the maker's classic UI library: listener of the picked week days.
package com.mc.classic.ui.components.swingx.calendar;

import java.util.EventListener;

public interface DCMultipleDayPickerEventListener extends EventListener {
    void dayPickerValueChangedEventOccurred(DCMultipleDayPickerEvent evt);
}
