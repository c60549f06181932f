// Stand-in for the maker's classic UI library: panel framing a device's screen view.
package com.mc.classic.ui.components.phone;

import javax.swing.JPanel;

/**
 * Holds a device's views; it is shown while its owner panel is shown (phoneVisible) and hidden
 * with it (phoneInvisible).
 */
public class PhoneOuterPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    public void phoneVisible() {
        setVisible(true);
        revalidate();
        repaint();
    }

    public void phoneInvisible() {
        setVisible(false);
    }
}
