// Stand-in for the maker's classic UI library: registry of the main frame (and through it the data access).
package com.mc.classic.ui.util;

import com.mc.obmodel.DataAccess;
import com.mc.studio.MainFrame;

/**
 * Holds the main frame the studio host hands to the classic feature providers, so classic
 * components reach it (and its data access) without passing it around.
 */
public class ObjectMother {
    private static final ObjectMother s_instance = new ObjectMother();

    private volatile MainFrame m_mainFrame;

    private ObjectMother() {
    }

    public static ObjectMother getInstance() {
        return s_instance;
    }

    public void setMainFrame(MainFrame mainFrame) {
        m_mainFrame = mainFrame;
    }

    public MainFrame getMainFrame() {
        return m_mainFrame;
    }

    /** The main frame's data access; null before a main frame is registered. */
    public DataAccess getDataAccess() {
        MainFrame mainFrame = m_mainFrame;
        return mainFrame != null ? mainFrame.getDataAccess() : null;
    }
}
