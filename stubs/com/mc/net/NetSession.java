// Stand-in for the maker's network session to the data server: requests are answered by the local store.
package com.mc.net;

import com.mc.net.callback.INetMessageEvent;
import com.mc.obmodel.DataAccess;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NetSession {

    private final DataAccess m_dataAccess;
    private final List<INetMessageEvent> m_listeners = new ArrayList<INetMessageEvent>();
    private final List<INetMessageEvent> m_queuedListeners = new ArrayList<INetMessageEvent>();
    private ExecutorService m_queue;

    public NetSession(DataAccess dataAccess) {
        m_dataAccess = dataAccess;
    }

    /** The listener is told of every message that arrives, on the thread that delivers it. */
    public void addMessageListener(INetMessageEvent listener) {
        synchronized (m_listeners) {
            m_listeners.add(listener);
        }
    }

    /** The listener is told of every message that arrives, one at a time on a queue thread. */
    public void addQueuedMessageListener(INetMessageEvent listener) {
        synchronized (m_listeners) {
            m_queuedListeners.add(listener);
        }
    }

    NetMessage request(NetMessage message) {
        NetMessage answer = message.answer(m_dataAccess);
        if (answer != null) {
            answer.setCorrelationID(message.getCorrelationID());
        }
        return answer;
    }

    void post(NetMessage message) {
        NetMessage answer = request(message);
        if (answer != null) {
            deliver(answer);
        }
    }

    /** Tells the listeners of a message that arrived on this session. */
    private void deliver(final NetMessage message) {
        List<INetMessageEvent> direct;
        final List<INetMessageEvent> queued;
        synchronized (m_listeners) {
            direct = new ArrayList<INetMessageEvent>(m_listeners);
            queued = new ArrayList<INetMessageEvent>(m_queuedListeners);
            if (!queued.isEmpty() && m_queue == null) {
                m_queue = Executors.newSingleThreadExecutor(new ThreadFactory() {
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "NetSession message queue");
                        t.setDaemon(true);
                        return t;
                    }
                });
            }
        }
        for (INetMessageEvent l : direct) {
            l.netMessageCompleteEvent(this, message);
        }
        if (!queued.isEmpty()) {
            m_queue.submit(new Runnable() {
                public void run() {
                    for (INetMessageEvent l : queued) {
                        l.netMessageCompleteEvent(NetSession.this, message);
                    }
                }
            });
        }
    }
}
