// Stand-in for the web test API's client configuration factory: the web test client talks to this machine.
package com.mc.api.webtest;

public class ClientConfigFactory {

    /** The host and port come from the settings webtest.host and webtest.port (this machine by default). */
    public static ClientConfig getClientConfig() {
        return new ClientConfig(System.getProperty("webtest.host", "localhost"),
                Integer.getInteger("webtest.port", 4444));
    }
}
