// Stand-in for the maker's data server message DeviceUpdate, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;

public class DeviceUpdate extends NetMessage {

    private static final long serialVersionUID = 1L;


}
