// Stand-in for the maker's data server message OpenScriptResponse, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;

public class OpenScriptResponse extends NetMessage {

    private static final long serialVersionUID = 1L;

    public void setFailureMessage(String value) {
        set("FailureMessage", value);
    }

    public void setSuccess(boolean value) {
        set("Success", value);
    }
}
