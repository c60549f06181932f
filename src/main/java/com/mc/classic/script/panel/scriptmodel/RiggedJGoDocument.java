package com.mc.classic.script.panel.scriptmodel;

import com.mc.obmodel.DataAccess;

import com.nwoods.jgo.JGoDocument;

/**
 * Script display document bound to the script's data access. It is armed while a move of
 * elements is in progress; the view disarms it before cancelling the move.
 */
public class RiggedJGoDocument extends JGoDocument {

    private final DataAccess m_dataAccess;
    /**
     * False until the view arms it for a move. Nothing in this class reads the flag; it only
     * carries it for the view.
     */
    private boolean m_armed;

    public RiggedJGoDocument(DataAccess dataAccess) {
        m_dataAccess = dataAccess;
    }

    public DataAccess getDataAccess() {
        return m_dataAccess;
    }

    public void setArmed(boolean armed) {
        m_armed = armed;
    }

    public boolean isArmed() {
        return m_armed;
    }
}
