// Stand-in for the framework's DOM display panel interface: a view of a DOM that follows DOM events.
package com.mc.ui.framework.components.dom.ui;

import com.mc.ui.framework.components.dom.events.dom.DOMNodeEventListener;

public interface DOMDisplayPanel extends DOMNodeEventListener {

    /** Selects the nodes the XPath expression finds. */
    void xpathAvailable(String xpath);
}
