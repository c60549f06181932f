// Stand-in for the maker's data server message MarkedScriptExternalTrigger, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;

public class MarkedScriptExternalTrigger extends NetMessage {

    private static final long serialVersionUID = 1L;

    /** The message as a MarkedScriptExternalTrigger, or null when it is another kind. */
    public static MarkedScriptExternalTrigger factory(NetMessage message) {
        return message instanceof MarkedScriptExternalTrigger ? (MarkedScriptExternalTrigger) message : null;
    }

    public int getDeviceId() {
        return getInt("DeviceId");
    }

    public int getMarker() {
        return getInt("Marker");
    }

    public String getScriptArg1() {
        return getString("ScriptArg1");
    }

    public String getUsername() {
        return getString("Username");
    }
}
