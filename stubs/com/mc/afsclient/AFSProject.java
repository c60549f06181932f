// Stand-in for the maker's project file server client: a project is a folder under the workspace; its version
// records (locks, versions, comments, history) are kept in a hidden folder beside it.
package com.mc.afsclient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import com.mc.afsclient.AFSDirectory.AFS_DIRECTORY_TYPE;
import com.mc.afsclient.callback.AFSNotificationTypes.NotificationReason;
import com.mc.afsclient.callback.IAFSDirectoryChangeEvent;
import com.mc.afsclient.callback.IAFSFileChangeEvent;
import com.mc.afsutils.AFSProjectCallbackAdapter;

public class AFSProject {

    private static final String DIRECTORY_TYPES = "directories.properties";

    private final int    m_projectID;
    private final int    m_userID;
    private final String m_userName;
    private final File   m_folder;
    private final File   m_historyFolder;

    private final Map<String, AFSDirectory> m_directories = new HashMap<String, AFSDirectory>();
    private final Map<String, AFSFile>      m_files = new HashMap<String, AFSFile>();
    private final Properties                m_directoryTypes = new Properties();

    private final List<IAFSFileChangeEvent>        m_fileCallbacks = new CopyOnWriteArrayList<IAFSFileChangeEvent>();
    private final List<IAFSDirectoryChangeEvent>   m_directoryCallbacks = new CopyOnWriteArrayList<IAFSDirectoryChangeEvent>();
    private final List<AFSProjectCallbackAdapter>  m_projectCallbacks = new CopyOnWriteArrayList<AFSProjectCallbackAdapter>();

    private final AFSDirectory     m_root;
    private volatile boolean       m_loaded = false;
    private volatile boolean       m_loading = false;
    private volatile boolean       m_loadSucceeded = false;
    private volatile CountDownLatch m_loadDone = new CountDownLatch(0);

    AFSProject(int projectID, int userID, String userName, File folder) {
        m_projectID = projectID;
        m_userID = userID;
        m_userName = userName;
        m_folder = folder;
        m_historyFolder = historyFolderOf(folder);
        m_folder.mkdirs();
        m_historyFolder.mkdirs();
        loadProperties(new File(m_historyFolder, DIRECTORY_TYPES), m_directoryTypes);
        m_root = new AFSDirectory(this, null, "", AFS_DIRECTORY_TYPE.ROOT_DIRECTORY);
        m_directories.put("/", m_root);
    }

    /** Where the version records of the project in the folder are kept: a hidden folder beside it. */
    static File historyFolderOf(File projectFolder) {
        return new File(projectFolder.getParentFile(), "." + projectFolder.getName() + ".history");
    }

    public int getProjectID() {
        return m_projectID;
    }

    public String getUserName() {
        return m_userName;
    }

    int getUserID() {
        return m_userID;
    }

    public AFSDirectory getRootDirectory() {
        return m_root;
    }

    /**
     * The directory at a project-relative path such as "/src/com/acme", or null when there is none.
     */
    public AFSDirectory findDirectory(String relativePath) {
        return m_root.getFolder(relativePath);
    }

    /**
     * The first directory of the given type, searched breadth first from the root. For the project directory
     * that is the package folder, the one holding the special folders, when there is one.
     */
    public AFSDirectory findDirectory(AFS_DIRECTORY_TYPE type) {
        AFSDirectory first = null;
        Deque<AFSDirectory> queue = new ArrayDeque<AFSDirectory>();
        queue.add(m_root);
        while (!queue.isEmpty()) {
            AFSDirectory directory = queue.poll();
            if (directory.getDirectoryType() == type) {
                if (type != AFS_DIRECTORY_TYPE.PROJECT_DIRCTORY || holdsSpecialFolder(directory)) {
                    return directory;
                }
                if (first == null) {
                    first = directory;
                }
            }
            for (AFSDirectory child : directory.getSubDirectories()) {
                queue.add(child);
            }
        }
        return first;
    }

    private static boolean holdsSpecialFolder(AFSDirectory directory) {
        for (AFSDirectory child : directory.getSubDirectories()) {
            if (child.getSpecialDirectoryParent() != null) {
                return true;
            }
        }
        return false;
    }

    public AFSFile findByRelativePath(String relativePath) {
        String path = AFSUtilities.normalizePath(relativePath.startsWith("/") ? relativePath : "/" + relativePath);
        int index = path.lastIndexOf('/');
        AFSDirectory directory = m_root.getFolder(path.substring(0, index));
        return directory != null ? directory.findDirectoryFile(path.substring(index + 1)) : null;
    }

    public void registerFileCallback(IAFSFileChangeEvent callback) {
        m_fileCallbacks.add(callback);
    }

    public void registerDirectoryCallback(IAFSDirectoryChangeEvent callback) {
        m_directoryCallbacks.add(callback);
    }

    public void registerProjectCallback(AFSProjectCallbackAdapter callback) {
        m_projectCallbacks.add(callback);
    }

    public boolean isProjectLoaded() {
        return m_loaded;
    }

    public boolean isProjectBeingLoaded() {
        return m_loading;
    }

    /**
     * Reads the project folder in the background: every folder and file is looked up so the tree is known and
     * reported to the directory callbacks, and the project callbacks hear the progress. A reload of a loaded project first asks them whether to go on.
     */
    public synchronized void startProjectLoad(final NotificationReason reason) {
        if (m_loading) {
            return;
        }
        m_loading = true;
        m_loadSucceeded = false;
        m_loadDone = new CountDownLatch(1);
        Thread loader = new Thread(new Runnable() {
            public void run() {
                try {
                    boolean proceed = true;
                    if (reason == NotificationReason.PROJECT_OUT_OF_SYNC) {
                        for (AFSProjectCallbackAdapter callback : m_projectCallbacks) {
                            proceed &= callback.afsEventProjectOutOfSync(AFSProject.this);
                        }
                    }
                    if (proceed) {
                        loadTree(reason);
                    }
                    m_loadSucceeded = proceed;
                    m_loaded = m_loaded || proceed;
                } catch (RuntimeException e) {
                    m_loadSucceeded = false;
                } finally {
                    m_loading = false;
                    m_loadDone.countDown();
                }
            }
        }, "Project load " + m_folder.getName());
        loader.setDaemon(true);
        loader.start();
    }

    public boolean waitForProjectLoad() {
        try {
            m_loadDone.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return m_loadSucceeded;
    }

    public void shutdown() {
        m_fileCallbacks.clear();
        m_directoryCallbacks.clear();
        m_projectCallbacks.clear();
    }

    /** Walks the project's folders; the directory callbacks hear of each folder and file as it arrives. */
    private void loadTree(NotificationReason reason) {
        int total = Math.max(1, countFiles(m_folder));
        int done = 0;
        Deque<AFSDirectory> queue = new ArrayDeque<AFSDirectory>();
        queue.add(m_root);
        while (!queue.isEmpty()) {
            AFSDirectory directory = queue.poll();
            AFSFile[] files = directory.getSubFiles();
            done += files.length + 1;
            for (AFSFile file : files) {
                for (IAFSDirectoryChangeEvent callback : m_directoryCallbacks) {
                    callback.afsEventDirectoryFileAdded(this, directory, file, reason);
                }
            }
            for (AFSDirectory child : directory.getSubDirectories()) {
                for (IAFSDirectoryChangeEvent callback : m_directoryCallbacks) {
                    callback.afsEventSubDirectoryAdded(this, directory, child, reason);
                }
                queue.add(child);
            }
            int percent = Math.min(100, done * 100 / total);
            for (AFSProjectCallbackAdapter callback : m_projectCallbacks) {
                callback.afsEventProjectLoadProgress(this, percent);
            }
        }
    }

    private static int countFiles(File folder) {
        int count = 1;
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                count += child.isDirectory() ? countFiles(child) : 1;
            }
        }
        return count;
    }

    // ------------------------------------------------------------------
    // Shared by the directories and files of this project
    // ------------------------------------------------------------------

    File getFolder() {
        return m_folder;
    }

    File getHistoryFolder() {
        return m_historyFolder;
    }

    synchronized AFSDirectory directoryFor(AFSDirectory parent, String name, AFS_DIRECTORY_TYPE createdType) {
        String path = AFSUtilities.ensureEndsWithSlash(parent.getFullPath()) + name;
        AFSDirectory directory = m_directories.get(path);
        if (directory == null) {
            if (createdType != null) {
                m_directoryTypes.setProperty(path, createdType.name());
                storeProperties(new File(m_historyFolder, DIRECTORY_TYPES), m_directoryTypes);
            }
            String stored = m_directoryTypes.getProperty(path);
            directory = new AFSDirectory(this, parent, name, stored != null ? AFS_DIRECTORY_TYPE.valueOf(stored) : null);
            m_directories.put(path, directory);
        }
        return directory;
    }

    synchronized AFSFile fileFor(AFSDirectory parent, String name) {
        String path = AFSUtilities.ensureEndsWithSlash(parent.getFullPath()) + name;
        AFSFile file = m_files.get(path);
        if (file == null) {
            file = new AFSFile(this, parent, name);
            m_files.put(path, file);
        }
        return file;
    }

    synchronized void forgetFile(AFSFile file) {
        m_files.remove(file.getFullPath());
    }

    synchronized void forgetDirectory(AFSDirectory directory) {
        m_directories.remove(directory.getFullPath());
        m_directoryTypes.remove(directory.getFullPath());
        storeProperties(new File(m_historyFolder, DIRECTORY_TYPES), m_directoryTypes);
    }

    void fireFileStateChanged(AFSFile file, IAFSFileChangeEvent.FileChangeReasons reason) {
        for (IAFSFileChangeEvent callback : m_fileCallbacks) {
            callback.afsEventFileStateChanged(this, file, reason);
        }
        IAFSFileChangeEvent own = file.getFileCallback();
        if (own != null) {
            own.afsEventFileStateChanged(this, file, reason);
        }
    }

    void fireFileAdded(AFSDirectory parent, AFSFile file) {
        for (IAFSDirectoryChangeEvent callback : m_directoryCallbacks) {
            callback.afsEventDirectoryFileAdded(this, parent, file, NotificationReason.USER_ACTION);
        }
    }

    void fireFileDeleted(AFSDirectory parent, AFSFile file) {
        for (IAFSDirectoryChangeEvent callback : m_directoryCallbacks) {
            callback.afsEventDirectoryFileDeleted(this, parent, file, NotificationReason.USER_ACTION);
        }
        IAFSFileChangeEvent own = file.getFileCallback();
        if (own != null) {
            own.afsEventFileDeleted(this, file, NotificationReason.USER_ACTION);
        }
    }

    void fireDirectoryAdded(AFSDirectory parent, AFSDirectory directory) {
        for (IAFSDirectoryChangeEvent callback : m_directoryCallbacks) {
            callback.afsEventSubDirectoryAdded(this, parent, directory, NotificationReason.USER_ACTION);
        }
    }

    void fireDirectoryDeleted(AFSDirectory directory) {
        for (IAFSDirectoryChangeEvent callback : m_directoryCallbacks) {
            callback.afsEventDirectoryDeleted(this, directory, NotificationReason.USER_ACTION);
        }
    }

    static void loadProperties(File file, Properties properties) {
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("Unable to read " + file, e);
            }
        }
    }

    static void storeProperties(File file, Properties properties) {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException("Unable to write " + file, e);
        }
    }

    @Override
    public String toString() {
        return "[AFSProject " + m_projectID + ": " + m_folder + "]";
    }
}
