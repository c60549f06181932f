// Stand-in for the maker's data server message OpenScriptRequest, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;

public class OpenScriptRequest extends NetMessage {

    private static final long serialVersionUID = 1L;

    /** The message as a OpenScriptRequest, or null when it is another kind. */
    public static OpenScriptRequest factory(NetMessage message) {
        return message instanceof OpenScriptRequest ? (OpenScriptRequest) message : null;
    }

    public String getScriptPath() {
        return getString("ScriptPath");
    }

    public int getScriptsetID() {
        return getInt("ScriptsetID");
    }

    public String getUsername() {
        return getString("Username");
    }
}
