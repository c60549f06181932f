// Stand-in for the device bridge's error message.
package com.mc.common.device_bridge;

public class BridgeErrorMessage {

    private final String m_message;

    public BridgeErrorMessage(String message) {
        m_message = message;
    }

    public String getMessage() {
        return m_message;
    }

    @Override
    public String toString() {
        return m_message;
    }
}
