// Stand-in for the maker's scripting API: settings of a state detection on one device (how long it may take).
package com.mc.api.state.helper;

import com.mc.api.device.Device;
import com.mc.api.script.helper.ScriptHelper;

public class StateHelper extends ScriptHelper {

    private long m_timeout;

    public StateHelper(Device device) {
        setPrimaryDevice(device);
    }

    /** Longest time a detection may take, in milliseconds (0: no limit). */
    public long getTimeout() {
        return m_timeout;
    }

    public void setTimeout(long timeout) {
        m_timeout = timeout;
    }
}
