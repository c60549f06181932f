// Stand-in for the maker's data server message OnDeviceCommandResponseMsg, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;

public class OnDeviceCommandResponseMsg extends NetMessage {

    private static final long serialVersionUID = 1L;

    public OnDeviceCommandResponseNetObj getOnDeviceCommandResponseNetObj() {
        return (OnDeviceCommandResponseNetObj) get("OnDeviceCommandResponseNetObj");
    }
}
