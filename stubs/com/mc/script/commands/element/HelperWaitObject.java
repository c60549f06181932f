// Stand-in for the maker's classic script command model: the WaitObject helper of a command.
package com.mc.script.commands.element;

public class HelperWaitObject extends ElementHelper {

    public HelperWaitObject() {
        putString("ObjectId", "");
        putBool("UseDescription", false);
        putString("DeviceXMLString", "");
    }

    public String getDeviceXMLString() {
        return getString("DeviceXMLString");
    }

    public String getObjectId() {
        return getString("ObjectId");
    }

    public int getScrollDirection() {
        return getInt("ScrollDirection");
    }

    public int getScrollSize() {
        return getInt("ScrollSize");
    }

    public boolean getUseDescription() {
        return getBool("UseDescription");
    }

    public void setDeviceXMLString(String value) {
        putString("DeviceXMLString", value);
    }

    public void setObjectId(String value) {
        putString("ObjectId", value);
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
