// Stand-in for the layout frame string converter: a frame's object ID, "class,address,text".
package com.mc.device.commands.service;

public class OnDeviceLFrameStringConverter {

    public static String convertToString(LFrame frame) {
        return frame.className + "," + frame.address + "," + (frame.text != null ? frame.text : "");
    }
}
