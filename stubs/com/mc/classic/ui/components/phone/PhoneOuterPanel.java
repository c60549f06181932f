// Stand-in for the maker's classic UI library: panel framing a device's screen view.
package com.mc.classic.ui.components.phone;

import javax.swing.JPanel;

/**
 * Holds a device's views; it is shown while its owner panel is shown (phoneVisible) and hidden
 * with it (phoneInvisible).
 */
public class PhoneOuterPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private boolean m_phoneVisible = true;

    public void phoneVisible() {
        m_phoneVisible = true;
        setVisible(true);
        revalidate();
        repaint();
    }

    public void phoneInvisible() {
        m_phoneVisible = false;
        setVisible(false);
    }

    public boolean isPhoneVisible() {
        return m_phoneVisible;
    }
}
