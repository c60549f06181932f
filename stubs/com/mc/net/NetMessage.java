// Stand-in for the maker's network message: a request or answer exchanged with the local data server stand-in.
package com.mc.net;

import com.mc.obmodel.DataAccess;
import java.io.Serializable;
import java.util.HashMap;

public class NetMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private static int s_nextCorrelationID = 1;

    private final HashMap<String, Object> m_values = new HashMap<String, Object>();
    private int m_correlationID;

    public NetMessage() {
        synchronized (NetMessage.class) {
            m_correlationID = s_nextCorrelationID++;
        }
    }

    /** The kind of this message: its class name. */
    public String getMessageType() {
        return getClass().getSimpleName();
    }

    /** Pairs an answer with the request it answers. */
    public int getCorrelationID() {
        return m_correlationID;
    }

    /** Hands the message to the data server; its answer, if any, goes to the session's listeners. */
    public void send(NetSession session) {
        session.post(this);
    }

    /** Sends the message as the answer to the message with the given correlation ID. */
    public void send(NetSession session, int correlationID) {
        m_correlationID = correlationID;
        session.post(this);
    }

    /** Sends the message and returns the data server's answer (null when it gives none). */
    public NetMessage sendSync(NetSession session) {
        return session.request(this);
    }

    public NetMessage sendSync(NetSession session, int timeoutSeconds) {
        return session.request(this);
    }

    /**
     * What the local data server answers to this message. Messages that are not requests get no
     * answer; requests override this.
     */
    protected NetMessage answer(DataAccess dataAccess) {
        return null;
    }

    void setCorrelationID(int correlationID) {
        m_correlationID = correlationID;
    }

    protected Object get(String key) {
        return m_values.get(key);
    }

    protected void set(String key, Object value) {
        m_values.put(key, value);
    }

    protected String getString(String key) {
        Object v = m_values.get(key);
        return v == null ? null : v.toString();
    }

    protected int getInt(String key) {
        Object v = m_values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    protected boolean getBool(String key) {
        return Boolean.TRUE.equals(m_values.get(key));
    }

    @Override
    public String toString() {
        return getMessageType() + m_values;
    }
}
