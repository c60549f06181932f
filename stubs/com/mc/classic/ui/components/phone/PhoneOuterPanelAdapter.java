// Stand-in for the maker's classic UI library: phone panel that a device model makes and caches per view.
package com.mc.classic.ui.components.phone;

import java.awt.Container;

public class PhoneOuterPanelAdapter extends PhoneOuterPanel {
    private static final long serialVersionUID = 1L;

    public PhoneOuterPanelAdapter() {
    }

    /** Drops the panel's views and takes it out of its parent. */
    public void freePanel() {
        removeAll();
        Container parent = getParent();
        if (parent != null) {
            parent.remove(this);
            parent.revalidate();
            parent.repaint();
        }
    }
}
