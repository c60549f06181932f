// Stand-in for the maker's data server message CertificationApplicationBinariesResponse, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;

public class CertificationApplicationBinariesResponse extends NetMessage {

    private static final long serialVersionUID = 1L;

    /** The message as a CertificationApplicationBinariesResponse, or null when it is another kind. */
    public static CertificationApplicationBinariesResponse factory(NetMessage message) {
        return message instanceof CertificationApplicationBinariesResponse ? (CertificationApplicationBinariesResponse) message : null;
    }

    public boolean getSuccess() {
        return getBool("Success");
    }

    public int getTotalApplicationBinaries() {
        return getInt("TotalApplicationBinaries");
    }

    public void setSuccess(boolean value) {
        set("Success", value);
    }

    public void setTotalApplicationBinaries(int value) {
        set("TotalApplicationBinaries", value);
    }
}
