// Stand-in for the maker's data server message UploadScheduleResultResponse, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;

public class UploadScheduleResultResponse extends NetMessage {

    private static final long serialVersionUID = 1L;

    /** The message as a UploadScheduleResultResponse, or null when it is another kind. */
    public static UploadScheduleResultResponse factory(NetMessage message) {
        return message instanceof UploadScheduleResultResponse ? (UploadScheduleResultResponse) message : null;
    }

    public int getScheduleResultID() {
        return getInt("ScheduleResultID");
    }

    public void setScheduleResultID(int value) {
        set("ScheduleResultID", value);
    }
}
