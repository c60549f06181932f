// Stand-in for the maker's data server message ErrorCodeIDResponse, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;

public class ErrorCodeIDResponse extends NetMessage {

    private static final long serialVersionUID = 1L;

    /** The message as a ErrorCodeIDResponse, or null when it is another kind. */
    public static ErrorCodeIDResponse factory(NetMessage message) {
        return message instanceof ErrorCodeIDResponse ? (ErrorCodeIDResponse) message : null;
    }

    public String getGeneratedIDs() {
        return getString("GeneratedIDs");
    }

    public void setGeneratedIDs(String value) {
        set("GeneratedIDs", value);
    }
}
