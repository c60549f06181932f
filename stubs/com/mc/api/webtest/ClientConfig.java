// Stand-in for the web test API's client configuration: where the web test client connects.
package com.mc.api.webtest;

public class ClientConfig {

    private final String m_host;
    private final int m_port;

    public ClientConfig(String host, int port) {
        m_host = host;
        m_port = port;
    }

    public String getHost() {
        return m_host;
    }

    public int getPort() {
        return m_port;
    }
}
