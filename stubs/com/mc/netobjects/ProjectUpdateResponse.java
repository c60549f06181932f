// Stand-in for the maker's data server message ProjectUpdateResponse, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;

public class ProjectUpdateResponse extends NetMessage {

    private static final long serialVersionUID = 1L;

    /** The message as a ProjectUpdateResponse, or null when it is another kind. */
    public static ProjectUpdateResponse factory(NetMessage message) {
        return message instanceof ProjectUpdateResponse ? (ProjectUpdateResponse) message : null;
    }

    public BinaryData getBinaryData() {
        return (BinaryData) get("BinaryData");
    }

    public boolean getShouldUpdate() {
        return getBool("ShouldUpdate");
    }

    public void setShouldUpdate(boolean value) {
        set("ShouldUpdate", value);
    }
}
