// Stand-in for the maker's data server message MonitorScriptApprovalEmailRequest, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;

public class MonitorScriptApprovalEmailRequest extends NetMessage {

    private static final long serialVersionUID = 1L;

    public void setCompanyName(String value) {
        set("CompanyName", value);
    }

    public void setDevice1(String value) {
        set("Device1", value);
    }

    public void setDevice2(String value) {
        set("Device2", value);
    }

    public void setEmailAddress(String value) {
        set("EmailAddress", value);
    }

    public void setMonitorUserName(String value) {
        set("MonitorUserName", value);
    }

    public void setPurpose(String value) {
        set("Purpose", value);
    }

    public void setScriptName(String value) {
        set("ScriptName", value);
    }

    public void setSingleMultiDevice(String value) {
        set("SingleMultiDevice", value);
    }
}
