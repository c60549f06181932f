// Stand-in for the on-device picker values: a picker of a virtual device is a drawn text, one wheel of its words.
package com.mc.device.commands.service;

import com.mc.common.ensemble.DeviceIF;

import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OnDevicePickValues {

    private static final OnDevicePickValues s_instance = new OnDevicePickValues();

    public static OnDevicePickValues getInstance() {
        return s_instance;
    }

    /** Today's date as a virtual device shows dates. */
    public static String getTodayInDateFormat() {
        return new SimpleDateFormat("MM/dd/yyyy").format(new Date());
    }

    /**
     * Appends the wheels of the picker (the frame of the class with the text) to values: the words
     * of its text, comma separated, then "--" and the first word as the current value.
     */
    public void getPickerWheelValues(String className, String pickerText, DeviceIF device, StringBuilder values)
            throws Exception {
        for (LFrame frame : OnDeviceLayoutService.parseXML(device, OnDeviceLayoutService.getLayoutXml(device),
                new Dimension())) {
            if (pickerText.equals(frame.text)) {
                String[] words = frame.text.trim().split("\\s+");
                values.append(String.join(",", words)).append("--").append(words[0]);
                return;
            }
        }
        throw new IllegalArgumentException("No " + className + " \"" + pickerText + "\" on " + device);
    }
}
