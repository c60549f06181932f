// Stand-in for the maker's classic UI library: JIDE tree searchable matching nodes whose text contains the search text.
package com.mc.classic.ui.components.jide;

import javax.swing.JTree;

import com.jidesoft.swing.TreeSearchable;

public class ContainsTreeSearchable extends TreeSearchable {
    private boolean m_listening = true;

    public ContainsTreeSearchable(JTree tree) {
        super(tree);
    }

    /** A node matches when its text contains the searched text, ignoring case. */
    protected boolean compare(String text, String searchingText) {
        if (text == null || searchingText == null) {
            return false;
        }
        return text.toLowerCase().contains(searchingText.toLowerCase());
    }

    /** Turns the typing-to-search listeners of the tree on or off. */
    public void enableSearchableListener(boolean enable) {
        if (enable == m_listening) {
            return;
        }
        m_listening = enable;
        if (enable) {
            installListeners();
        } else {
            uninstallListeners();
        }
    }
}
