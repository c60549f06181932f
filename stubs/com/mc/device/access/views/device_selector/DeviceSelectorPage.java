// Stand-in for a device selector page of the device access library: one card of a device selector.
package com.mc.device.access.views.device_selector;

import javax.swing.JPanel;

public abstract class DeviceSelectorPage extends JPanel {

    /** The name of the page's card. */
    public abstract String getPageID();

    /** Shows the page's content again. */
    public void refreshPage() {
        revalidate();
        repaint();
    }
}
