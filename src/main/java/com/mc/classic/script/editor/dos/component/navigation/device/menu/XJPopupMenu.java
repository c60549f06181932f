/*
 * A JMenu that shows its title as a sub-menu entry and also keeps the frame and the parent popup
 * it was built for. Callers read those back through its getters; the class only stores them.
 */
package com.mc.classic.script.editor.dos.component.navigation.device.menu;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Titled sub-menu of a device popup.
 */
public class XJPopupMenu extends JMenu {
    private static final long serialVersionUID = 1L;

    private final JFrame m_frame;
    private final JPopupMenu m_parentMenu;

    public XJPopupMenu(JFrame frame, String title, JPopupMenu parentMenu) {
        super(title);
        m_frame = frame;
        m_parentMenu = parentMenu;
    }

    public JFrame getFrame() {
        return m_frame;
    }

    public JPopupMenu getParentMenu() {
        return m_parentMenu;
    }
}
