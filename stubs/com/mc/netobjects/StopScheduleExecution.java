// Stand-in for the maker's data server message StopScheduleExecution, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;

public class StopScheduleExecution extends NetMessage {

    private static final long serialVersionUID = 1L;

    public void setScheduleID(int value) {
        set("ScheduleID", value);
    }
}
