// Stand-in for the maker's common library: the callback of device input being recorded.
package com.mc.common.event.callback;

import java.awt.Point;

public interface IDeviceRecordEvent {

    /** Where recorded input came from. */
    enum KeySource {
        DEVICE
    }

    void eventDeviceKey(KeySource source, String keyCodes, String mode);

    void eventDeviceKeyDown(KeySource source, String keyCodes);

    void eventDeviceKeyDown(KeySource source, String keyCodes, boolean isShiftDown);

    void eventDeviceKeyUp(KeySource source);

    void eventDeviceKeyUp(KeySource source, String keys);

    void eventDeviceKeySent();

    void eventStringSent(KeySource source, String text, String mode);

    void eventSwipe(KeySource source, Point from, Point to, long duration);

    void eventStopRecording();
}
