// Stand-in for the maker's data server message ProjectUpdateCompleted, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;

public class ProjectUpdateCompleted extends NetMessage {

    private static final long serialVersionUID = 1L;

    public void setProjectId(int value) {
        set("ProjectId", value);
    }

    public void setUpdateSuccessful(boolean value) {
        set("UpdateSuccessful", value);
    }
}
