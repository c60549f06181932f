// Stand-in for the maker's data server message DeviceDataComplete, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;

public class DeviceDataComplete extends NetMessage {

    private static final long serialVersionUID = 1L;

    /** The message as a DeviceDataComplete, or null when it is another kind. */
    public static DeviceDataComplete factory(NetMessage message) {
        return message instanceof DeviceDataComplete ? (DeviceDataComplete) message : null;
    }
}
