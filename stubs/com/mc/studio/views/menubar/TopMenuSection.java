// Plain stand-in for the maker's studio host program: one menu of the menu bar that an active editor adds; the host
// orders the sections by their IDs ("1000-scripting-file" before "5000-project").
package com.mc.studio.views.menubar;

import javax.swing.JMenu;

public abstract class TopMenuSection {

    private final String m_name;
    private final String m_id;
    private char         m_mnemonic;

    public TopMenuSection(String name, String id) {
        m_name = name;
        m_id = id;
    }

    public abstract JMenu buildMenu();

    public void setMnemonic(char mnemonic) {
        m_mnemonic = mnemonic;
    }

    public char getMnemonic() {
        return m_mnemonic;
    }

    public String getID() {
        return m_id;
    }

    /** The menu's title in the menu bar. */
    public String getName() {
        return m_name;
    }
}
