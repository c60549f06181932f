// Stand-in for the maker's project file server client: a project file on disk with its version record (lock,
// version number, check-in history with comments, and a copy of each checked-in version), kept beside the project.
package com.mc.afsclient;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import com.mc.afsclient.callback.IAFSFileChangeEvent;
import com.mc.afsclient.callback.IAFSFileChangeEvent.FileChangeReasons;
import com.mc.netobjects.AFSFileHistory;

public class AFSFile {

    public enum AFS_FILE_TYPE {
        FILE_TYPE_PROJECT_XML, FILE_TYPE_OTHER
    }

    private final AFSProject   m_project;
    private final AFSDirectory m_parent;
    private final String       m_name;
    private volatile boolean   m_deleted = false;
    private volatile IAFSFileChangeEvent m_callback;

    AFSFile(AFSProject project, AFSDirectory parent, String name) {
        m_project = project;
        m_parent = parent;
        m_name = name;
    }

    public String getFileName() {
        return m_name;
    }

    /** The project-relative path, e.g. "/src/com/acme/demo/Project.java". */
    public String getFullPath() {
        return AFSUtilities.ensureEndsWithSlash(m_parent.getFullPath()) + m_name;
    }

    public String getAbsolutePath() {
        return getFileHandle().getAbsolutePath();
    }

    public File getFileHandle() {
        return new File(m_parent.getFileHandle(), m_name);
    }

    public AFSDirectory getParentDirectory() {
        return m_parent;
    }

    public AFS_FILE_TYPE getFileType() {
        boolean projectXml = m_parent.getParentDirectory() == null && m_name.equalsIgnoreCase("project.xml");
        return projectXml ? AFS_FILE_TYPE.FILE_TYPE_PROJECT_XML : AFS_FILE_TYPE.FILE_TYPE_OTHER;
    }

    public long getSize() {
        return getFileHandle().length();
    }

    public long getLocalTimestamp() {
        return getFileHandle().lastModified();
    }

    public boolean getIsMarkedDeleted() {
        return m_deleted;
    }

    public byte[] readFileData() throws AFSException {
        try {
            return Files.readAllBytes(getFileHandle().toPath());
        } catch (IOException e) {
            throw new AFSException("Unable to read " + getFullPath(), e);
        }
    }

    public String readAsString() throws AFSException {
        return new String(readFileData(), StandardCharsets.UTF_8);
    }

    public void writeFileData(byte[] data) throws AFSException {
        try {
            Files.write(getFileHandle().toPath(), data);
        } catch (IOException e) {
            throw new AFSException("Unable to write " + getFullPath(), e);
        }
        m_project.fireFileStateChanged(this, FileChangeReasons.CONTENT_CHANGED_USER);
    }

    public void writeFileData(String data) throws AFSException {
        writeFileData(data.getBytes(StandardCharsets.UTF_8));
    }

    public void registerFileCallback(IAFSFileChangeEvent callback) {
        m_callback = callback;
    }

    public void removeFileCallback() {
        m_callback = null;
    }

    IAFSFileChangeEvent getFileCallback() {
        return m_callback;
    }

    // ------------------------------------------------------------------
    // Version control
    // ------------------------------------------------------------------

    /** The last checked-in version, 0 while the file was never checked in. */
    public int getFileVersionID() {
        return Integer.parseInt(record().getProperty("version", "0"));
    }

    public boolean getIsCheckedOutToUser() {
        return lockOwner(record()) == m_project.getUserID();
    }

    /** The ID of another user who holds this file checked out, 0 when no other user does. */
    public int getCheckedOutOtherID() {
        int owner = lockOwner(record());
        return owner != m_project.getUserID() ? owner : 0;
    }

    public void checkoutFile() throws AFSException {
        synchronized (m_project) {
            Properties record = record();
            int owner = lockOwner(record);
            if (owner != 0 && owner != m_project.getUserID()) {
                throw new AFSException(getFullPath() + " is checked out by user " + owner);
            }
            record.setProperty("lock", Integer.toString(m_project.getUserID()));
            store(record);
        }
        m_project.fireFileStateChanged(this, FileChangeReasons.CHECKED_OUT);
    }

    /**
     * Records the current content as the next version with the comment and releases the check-out. For a file the
     * user deleted while holding it, the deletion is what is recorded; a deletion was recorded at once otherwise.
     */
    public void checkinFile(String comment) throws AFSException {
        synchronized (m_project) {
            Properties record = record();
            int owner = lockOwner(record);
            if (m_deleted) {
                if (owner == m_project.getUserID()) {
                    recordDeletion(record, comment);
                }
                return;
            }
            boolean unversioned = Integer.parseInt(record.getProperty("version", "0")) == 0;
            if (owner != m_project.getUserID() && !(owner == 0 && unversioned)) {
                throw new AFSException(getFullPath() + " is not checked out");
            }
            String text = comment;
            if ((text == null || text.length() == 0) && record.getProperty("pendingComment") != null) {
                text = record.getProperty("pendingComment");
            }
            int version = addHistory(record, text, false);
            try {
                Files.copy(getFileHandle().toPath(), versionFile(version).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new AFSException("Unable to keep version " + version + " of " + getFullPath(), e);
            }
            record.setProperty("version", Integer.toString(version));
            record.remove("lock");
            record.remove("pendingComment");
            store(record);
        }
        m_project.fireFileStateChanged(this, FileChangeReasons.CHECKED_IN);
    }

    /**
     * Gives up the check-out. Unless overriding another user's lock, the checked-in content comes back; a file
     * that was never checked in is removed.
     */
    public void uncheckoutFile(boolean override) throws AFSException {
        int version;
        synchronized (m_project) {
            Properties record = record();
            int owner = lockOwner(record);
            if (!override && owner != 0 && owner != m_project.getUserID()) {
                throw new AFSException(getFullPath() + " is checked out by user " + owner);
            }
            record.remove("lock");
            store(record);
            version = Integer.parseInt(record.getProperty("version", "0"));
        }
        if (override) {
            m_project.fireFileStateChanged(this, FileChangeReasons.CHECK_OUT_UNDONE);
        } else if (version == 0) {
            delete("");
        } else {
            restore(version);
            m_project.fireFileStateChanged(this, FileChangeReasons.CHECK_OUT_UNDONE);
        }
    }

    /** Puts the content of a checked-in version back into the file. */
    public void updateFileFromHistory(int versionID) throws AFSException {
        if (!versionFile(versionID).isFile()) {
            throw new AFSException("No version " + versionID + " of " + getFullPath());
        }
        restore(versionID);
        m_project.fireFileStateChanged(this, FileChangeReasons.CONTENT_CHANGED_USER);
    }

    /** The check-ins of this file, oldest first. */
    public AFSFileHistory[] getCheckinHistory() {
        Properties record = record();
        int count = Integer.parseInt(record.getProperty("history", "0"));
        AFSFileHistory[] result = new AFSFileHistory[count];
        for (int i = 0; i < count; i++) {
            String key = "history." + i + ".";
            result[i] = new AFSFileHistoryEntry(Integer.parseInt(record.getProperty(key + "version")),
                    Long.parseLong(record.getProperty(key + "date")), record.getProperty(key + "user"),
                    Boolean.parseBoolean(record.getProperty(key + "deleted")), record.getProperty(key + "comment"));
        }
        return result;
    }

    /** Removes the file; while the user holds it, the deletion is recorded when the file is checked in. */
    public void deleteFile() throws AFSException {
        delete(null);
    }

    // ------------------------------------------------------------------
    // Package access
    // ------------------------------------------------------------------

    /** Whether the project keeps a record of this file: it was added through the client or checked in. */
    boolean isRecorded() {
        File base = recordBase();
        return new File(base.getParentFile(), base.getName() + ".record").isFile();
    }

    void created(String comment) {
        synchronized (m_project) {
            Properties record = record();
            record.setProperty("lock", Integer.toString(m_project.getUserID()));
            if (comment != null) {
                record.setProperty("pendingComment", comment);
            }
            store(record);
        }
        m_deleted = false;
    }

    /** Removes the file; a null comment leaves the deletion of a file the user holds to its check-in. */
    void delete(String comment) throws AFSException {
        File handle = getFileHandle();
        if (handle.exists() && !handle.delete()) {
            throw new AFSException("Unable to remove " + getFullPath());
        }
        synchronized (m_project) {
            Properties record = record();
            if (comment != null || lockOwner(record) != m_project.getUserID()) {
                recordDeletion(record, comment);
            }
        }
        m_deleted = true;
        m_project.forgetFile(this);
        m_project.fireFileDeleted(m_parent, this);
    }

    private void recordDeletion(Properties record, String comment) {
        if (Integer.parseInt(record.getProperty("version", "0")) > 0) {
            addHistory(record, comment, true);
        }
        record.remove("lock");
        record.remove("pendingComment");
        store(record);
    }

    private int addHistory(Properties record, String comment, boolean deleted) {
        int count = Integer.parseInt(record.getProperty("history", "0"));
        int version = Integer.parseInt(record.getProperty("version", "0"));
        if (!deleted) {
            version++;
        }
        String key = "history." + count + ".";
        record.setProperty(key + "version", Integer.toString(version));
        record.setProperty(key + "date", Long.toString(System.currentTimeMillis()));
        record.setProperty(key + "user", m_project.getUserName() != null ? m_project.getUserName() : "");
        record.setProperty(key + "deleted", Boolean.toString(deleted));
        record.setProperty(key + "comment", comment != null ? comment : "");
        record.setProperty("history", Integer.toString(count + 1));
        return version;
    }

    private void restore(int version) throws AFSException {
        try {
            Files.copy(versionFile(version).toPath(), getFileHandle().toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new AFSException("Unable to restore version " + version + " of " + getFullPath(), e);
        }
    }

    private static int lockOwner(Properties record) {
        return Integer.parseInt(record.getProperty("lock", "0"));
    }

    private File recordBase() {
        return new File(m_project.getHistoryFolder(), "files" + getFullPath());
    }

    private File versionFile(int version) {
        File base = recordBase();
        return new File(base.getParentFile(), base.getName() + ".v" + version);
    }

    private Properties record() {
        Properties record = new Properties();
        File base = recordBase();
        AFSProject.loadProperties(new File(base.getParentFile(), base.getName() + ".record"), record);
        return record;
    }

    private void store(Properties record) {
        File base = recordBase();
        AFSProject.storeProperties(new File(base.getParentFile(), base.getName() + ".record"), record);
    }

    @Override
    public String toString() {
        return getFullPath();
    }
}
