// Stand-in for the maker's data server message PushProjectImplementations, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;

public class PushProjectImplementations extends NetMessage {

    private static final long serialVersionUID = 1L;

    public void setProjectId(Integer value) {
        set("ProjectId", value);
    }
}
