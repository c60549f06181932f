// Stand-in for an on-device layout frame: one object of a device screen's layout (for a virtual device, a text it drew).
package com.mc.device.commands.service;

import java.awt.Rectangle;
import java.util.Objects;

public class LFrame {

    public final int address;
    public final String className;
    public final String text;
    public final String description;
    public final Rectangle bounds;
    public final LFrame parent;

    public LFrame(int address, String className, String text, String description, Rectangle bounds, LFrame parent) {
        this.address = address;
        this.className = className;
        this.text = text;
        this.description = description;
        this.bounds = bounds;
        this.parent = parent;
    }

    public String getTextForFrameMatching() {
        return getTextForFrameMatching(false);
    }

    /** The text the frame is found by: its description, or its text. */
    public String getTextForFrameMatching(boolean useDescription) {
        return useDescription && description != null ? description : text;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof LFrame)) {
            return false;
        }
        LFrame frame = (LFrame) other;
        return address == frame.address && Objects.equals(className, frame.className)
                && Objects.equals(text, frame.text) && Objects.equals(bounds, frame.bounds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(address, className, text, bounds);
    }

    @Override
    public String toString() {
        return OnDeviceLFrameStringConverter.convertToString(this);
    }
}
