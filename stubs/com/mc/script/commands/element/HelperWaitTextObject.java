// Stand-in for the maker's classic script command model: the WaitTextObject helper of a command.
package com.mc.script.commands.element;

public class HelperWaitTextObject extends ElementHelper {

    public HelperWaitTextObject() {
        putString("TextToClick", "");
        putBool("UseDescription", false);
        putString("DeviceXMLString", "");
        putInt("TextIndex", 1);
        putString("TextIndexString", "");
    }

    public String getDeviceXMLString() {
        return getString("DeviceXMLString");
    }

    public int getScrollDirection() {
        return getInt("ScrollDirection");
    }

    public int getScrollSize() {
        return getInt("ScrollSize");
    }

    public int getTextIndex() {
        return getInt("TextIndex");
    }

    public String getTextIndexString() {
        return getString("TextIndexString");
    }

    public String getTextToClick() {
        return getString("TextToClick");
    }

    public boolean getUseDescription() {
        return getBool("UseDescription");
    }

    public void setDeviceXMLString(String value) {
        putString("DeviceXMLString", value);
    }

    public void setTextIndex(int value) {
        putInt("TextIndex", value);
    }

    public void setTextIndexString(String value) {
        putString("TextIndexString", value);
    }

    public void setTextToClick(String value) {
        putString("TextToClick", value);
    }

    public void setUseDescription(boolean value) {
        putBool("UseDescription", value);
    }

    public void setScrollDirection(int value) {
        putInt("ScrollDirection", value);
    }

    public void setScrollSize(int value) {
        putInt("ScrollSize", value);
    }
}
