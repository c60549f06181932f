// Stand-in for the maker's project file server client: one check-in of a file, as read from its version record.
package com.mc.afsclient;

import com.mc.netobjects.AFSFileHistory;

class AFSFileHistoryEntry extends AFSFileHistory {
    private static final long serialVersionUID = 1L;

    private final int     m_fileVersionID;
    private final long    m_checkinFileDate;
    private final String  m_checkinUser;
    private final boolean m_isFileDeleted;
    private final String  m_checkinComment;

    AFSFileHistoryEntry(int fileVersionID, long checkinFileDate, String checkinUser, boolean isFileDeleted,
            String checkinComment) {
        m_fileVersionID = fileVersionID;
        m_checkinFileDate = checkinFileDate;
        m_checkinUser = checkinUser;
        m_isFileDeleted = isFileDeleted;
        m_checkinComment = checkinComment;
    }

    public int getFileVersionID() {
        return m_fileVersionID;
    }

    public long getCheckinFileDate() {
        return m_checkinFileDate;
    }

    public String getCheckinUser() {
        return m_checkinUser;
    }

    public boolean getIsFileDeleted() {
        return m_isFileDeleted;
    }

    public String getCheckinComment() {
        return m_checkinComment;
    }
}
