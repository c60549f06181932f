// Stand-in for the maker's data server message TestCycleImmediateSummary, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;

public class TestCycleImmediateSummary extends NetMessage {

    private static final long serialVersionUID = 1L;

    public void setAlertEmail(String value) {
        set("AlertEmail", value);
    }

    public void setExecutionSummary(String value) {
        set("ExecutionSummary", value);
    }

    public void setScriptName(String value) {
        set("ScriptName", value);
    }
}
