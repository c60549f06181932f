// Stand-in for the maker's data server message MonitorScriptScheduleEmailRequest, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;

public class MonitorScriptScheduleEmailRequest extends NetMessage {

    private static final long serialVersionUID = 1L;

    public void setScriptName(String value) {
        set("ScriptName", value);
    }

    public void setSuperUserName(String value) {
        set("SuperUserName", value);
    }
}
