// Stand-in for the maker's data server message PackageDeviceRequest, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;

public class PackageDeviceRequest extends NetMessage {

    private static final long serialVersionUID = 1L;

    public void setPackageID(int value) {
        set("PackageID", value);
    }
}
