// Stand-in for the maker's version-control API: one check-in of a model, as listed in its history.
package com.mc.api.versioncontrol;

import com.mc.netobjects.AFSFileHistory;

public class RevisionItem {

    /** Check-ins of several files made together lie this close in time. */
    private static final long s_SAME_CHECKIN_MILLIS = 60000L;

    private final String  m_id;
    private final long    m_timestamp;
    private final String  m_author;
    private final boolean m_deleted;
    private final String  m_comment;
    private final int     m_relativeID;

    /**
     * @param id         the version number of the check-in
     * @param relativeID the position of the check-in in the history, 0 for the first
     */
    public RevisionItem(String id, long timestamp, String author, boolean deleted, String comment, int relativeID) {
        m_id = id;
        m_timestamp = timestamp;
        m_author = author;
        m_deleted = deleted;
        m_comment = comment;
        m_relativeID = relativeID;
    }

    public String getId() {
        return m_id;
    }

    public long getTimestamp() {
        return m_timestamp;
    }

    public String getAuthor() {
        return m_author;
    }

    public boolean isDeleted() {
        return m_deleted;
    }

    public String getComment() {
        return m_comment;
    }

    public int getRelativeID() {
        return m_relativeID;
    }

    /**
     * Whether another file's check-in was made together with this one: same author, close in time, and same comment,
     * unless it is that file's first check-in, which may keep the comment the file was created with.
     */
    public boolean matched(AFSFileHistory history) {
        return String.valueOf(m_author).equals(String.valueOf(history.getCheckinUser()))
                && (String.valueOf(m_comment).equals(String.valueOf(history.getCheckinComment())) || history.getFileVersionID() == 1)
                && Math.abs(history.getCheckinFileDate() - m_timestamp) <= s_SAME_CHECKIN_MILLIS;
    }

    @Override
    public String toString() {
        return "[" + m_relativeID + ": version " + m_id + " by " + m_author + "]";
    }
}
