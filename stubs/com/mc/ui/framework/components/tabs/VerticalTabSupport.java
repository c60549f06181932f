// Stand-in for the framework's link between a vertical tabbed pane and its tab headers.
package com.mc.ui.framework.components.tabs;

import com.mc.ui.framework.components.tabs.vertical.VerticalTabbedPane;

/** Lets the vertical tabbed pane (another package) set a header's owner and focus. */
public final class VerticalTabSupport {

    private VerticalTabSupport() {
    }

    public static void setOwner(TabComponent header, VerticalTabbedPane owner) {
        header.setOwner(owner);
    }

    public static void setFocused(TabComponent header, boolean focused) {
        header.setFocused(focused);
    }
}
