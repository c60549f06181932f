// Stand-in for the maker's network message callback.
package com.mc.net.callback;

import com.mc.net.NetMessage;
import com.mc.net.NetSession;

public interface INetMessageEvent {

    void netMessageCompleteEvent(NetSession session, NetMessage message);
}
