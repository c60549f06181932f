// Stand-in for the maker's project file server client: a folder of a project, read and changed on disk.
package com.mc.afsclient;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AFSDirectory {

    public enum AFS_DIRECTORY_TYPE {
        ROOT_DIRECTORY, PROJECT_DIRCTORY, FILE_GROUP_DIRECTORY, USER_SUB_FOLDER, SPECIAL_DIR_ACTION,
        SPECIAL_DIR_MANUAL_TESTCASE, SPECIAL_DIR_MONITORS, SPECIAL_DIR_MONITOR_QOS_POLICIES, SPECIAL_DIR_QOS_ALERTS,
        SPECIAL_DIR_SCHEDULES, SPECIAL_DIR_STATES, SPECIAL_DIR_STEP_GROUP, SPECIAL_DIR_TEST_CASE,
        SPECIAL_DIR_TEST_CYCLE, SPECIAL_DIR_TRANSACTIONS, SPECIAL_DIR_TRANSACTION_QOS_POLICIES
    }

    /** The folder of the project the build writes the compiled classes to. */
    private static final String BUILD_OUTPUT = "classes";

    /** The special folders directly below the project's package folder, by name. */
    private static final Map<String, AFS_DIRECTORY_TYPE> s_specialFolders = new HashMap<String, AFS_DIRECTORY_TYPE>();
    static {
        s_specialFolders.put("manual_test_cases", AFS_DIRECTORY_TYPE.SPECIAL_DIR_MANUAL_TESTCASE);
        s_specialFolders.put("step_groups", AFS_DIRECTORY_TYPE.SPECIAL_DIR_STEP_GROUP);
        s_specialFolders.put("actions", AFS_DIRECTORY_TYPE.SPECIAL_DIR_ACTION);
        s_specialFolders.put("states", AFS_DIRECTORY_TYPE.SPECIAL_DIR_STATES);
        s_specialFolders.put("test_cases", AFS_DIRECTORY_TYPE.SPECIAL_DIR_TEST_CASE);
        s_specialFolders.put("test_cycles", AFS_DIRECTORY_TYPE.SPECIAL_DIR_TEST_CYCLE);
        s_specialFolders.put("schedules", AFS_DIRECTORY_TYPE.SPECIAL_DIR_SCHEDULES);
        s_specialFolders.put("monitors", AFS_DIRECTORY_TYPE.SPECIAL_DIR_MONITORS);
        s_specialFolders.put("alerts", AFS_DIRECTORY_TYPE.SPECIAL_DIR_QOS_ALERTS);
        s_specialFolders.put("transactions", AFS_DIRECTORY_TYPE.SPECIAL_DIR_TRANSACTIONS);
        s_specialFolders.put("monitor policies", AFS_DIRECTORY_TYPE.SPECIAL_DIR_MONITOR_QOS_POLICIES);
        s_specialFolders.put("transaction policies", AFS_DIRECTORY_TYPE.SPECIAL_DIR_TRANSACTION_QOS_POLICIES);
    }

    private final AFSProject         m_project;
    private final AFSDirectory       m_parent;
    private final String             m_name;
    private final AFS_DIRECTORY_TYPE m_createdType;

    AFSDirectory(AFSProject project, AFSDirectory parent, String name, AFS_DIRECTORY_TYPE createdType) {
        m_project = project;
        m_parent = parent;
        m_name = name;
        m_createdType = createdType;
    }

    public String getDirectoryName() {
        return m_name;
    }

    /**
     * "/" for the project root, else the project-relative path without a trailing slash, e.g. "/src/com/acme".
     */
    public String getFullPath() {
        return m_parent == null ? "/" : AFSUtilities.ensureEndsWithSlash(m_parent.getFullPath()) + m_name;
    }

    public File getFileHandle() {
        return m_parent == null ? m_project.getFolder() : new File(m_parent.getFileHandle(), m_name);
    }

    public AFSDirectory getParentDirectory() {
        return m_parent;
    }

    /**
     * The kind of folder: the build output ("/classes" and below) is a user folder; a folder with a special name
     * right below the package folder is that special folder; else the kind it was created as; a folder made
     * elsewhere counts as a project folder when it holds special folders or sits on the src/lib trunk, a file group
     * when it holds a Java or XML file named like itself, else a user folder.
     */
    public AFS_DIRECTORY_TYPE getDirectoryType() {
        if (m_parent == null) {
            return AFS_DIRECTORY_TYPE.ROOT_DIRECTORY;
        }
        AFSDirectory top = this;
        while (top.m_parent.m_parent != null) {
            top = top.m_parent;
        }
        if (top.m_name.equals(BUILD_OUTPUT)) {
            return AFS_DIRECTORY_TYPE.USER_SUB_FOLDER;
        }
        AFS_DIRECTORY_TYPE special = s_specialFolders.get(m_name);
        if (special != null && m_parent.getDirectoryType() == AFS_DIRECTORY_TYPE.PROJECT_DIRCTORY
                && !m_parent.getFullPath().equals("/src")) {
            return special;
        }
        if (m_createdType != null) {
            return m_createdType;
        }
        if (m_parent.m_parent == null || m_parent.getDirectoryType() == AFS_DIRECTORY_TYPE.ROOT_DIRECTORY) {
            return AFS_DIRECTORY_TYPE.PROJECT_DIRCTORY;
        }
        String[] children = getFileHandle().list();
        if (children != null) {
            for (String child : children) {
                if (s_specialFolders.containsKey(child) && new File(getFileHandle(), child).isDirectory()) {
                    return AFS_DIRECTORY_TYPE.PROJECT_DIRCTORY;
                }
            }
        }
        if (new File(getFileHandle(), m_name + ".xml").isFile() || new File(getFileHandle(), m_name + ".java").isFile()) {
            return AFS_DIRECTORY_TYPE.FILE_GROUP_DIRECTORY;
        }
        if (m_parent.getSpecialDirectoryParent() == null) {
            return AFS_DIRECTORY_TYPE.PROJECT_DIRCTORY;
        }
        return AFS_DIRECTORY_TYPE.USER_SUB_FOLDER;
    }

    /**
     * The special folder this folder is, or lies in; null outside any special folder.
     */
    public AFS_DIRECTORY_TYPE getSpecialDirectoryParent() {
        for (AFSDirectory directory = this; directory != null; directory = directory.m_parent) {
            AFS_DIRECTORY_TYPE type = directory.getDirectoryType();
            if (s_specialFolders.containsValue(type)) {
                return type;
            }
        }
        return null;
    }

    /**
     * The Java package of this folder below "/src", e.g. "com.acme.demo" for "/src/com/acme/demo".
     */
    public String getPackagePath() {
        String path = getFullPath();
        if (path.startsWith("/src/")) {
            path = path.substring("/src/".length());
        } else if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path.replace('/', '.');
    }

    /** The folders in this folder; the build output is none of the project's. */
    public AFSDirectory[] getSubDirectories() {
        List<AFSDirectory> result = new ArrayList<AFSDirectory>();
        for (String name : sortedChildren()) {
            if (new File(getFileHandle(), name).isDirectory() && !(m_parent == null && name.equals(BUILD_OUTPUT))) {
                result.add(m_project.directoryFor(this, name, null));
            }
        }
        return result.toArray(new AFSDirectory[result.size()]);
    }

    public AFSFile[] getSubFiles() {
        List<AFSFile> result = new ArrayList<AFSFile>();
        for (String name : sortedChildren()) {
            if (new File(getFileHandle(), name).isFile()) {
                result.add(m_project.fileFor(this, name));
            }
        }
        return result.toArray(new AFSFile[result.size()]);
    }

    public AFSDirectory findSubDirectory(String name) {
        return new File(getFileHandle(), name).isDirectory() ? m_project.directoryFor(this, name, null) : null;
    }

    public AFSFile findDirectoryFile(String name) {
        return new File(getFileHandle(), name).isFile() ? m_project.fileFor(this, name) : null;
    }

    public AFSFile getFile(String name) {
        return findDirectoryFile(name);
    }

    /**
     * The folder at a path relative to this folder ("a/b", "/a/b" or "" for this folder); null when it is missing.
     */
    public AFSDirectory getFolder(String relativePath) {
        AFSDirectory directory = this;
        for (String part : AFSUtilities.normalizePath(relativePath).split("/")) {
            if (part.length() == 0 || part.equals(".")) {
                continue;
            }
            directory = directory.findSubDirectory(part);
            if (directory == null) {
                return null;
            }
        }
        return directory;
    }

    public AFSDirectory createUserFolder(String name) throws AFSException {
        return createDirectory(name, AFS_DIRECTORY_TYPE.USER_SUB_FOLDER);
    }

    public AFSDirectory createFileGroupDirectory(String name) throws AFSException {
        return createDirectory(name, AFS_DIRECTORY_TYPE.FILE_GROUP_DIRECTORY);
    }

    public AFSDirectory createRootDirectories(String name) throws AFSException {
        return createDirectory(name, AFS_DIRECTORY_TYPE.PROJECT_DIRCTORY);
    }

    /**
     * Writes a new file into this folder, or adds a file already on disk that the project keeps no record of (as
     * an imported one). It starts unversioned and checked out to the user who adds it; the comment is kept for its
     * first check-in.
     */
    public AFSFile createNewFile(String name, String comment, byte[] data) throws AFSException {
        File handle = new File(getFileHandle(), name);
        if (handle.exists() && m_project.fileFor(this, name).isRecorded()) {
            throw new AFSException("The file " + AFSUtilities.ensureEndsWithSlash(getFullPath()) + name + " already exists");
        }
        try {
            Files.write(handle.toPath(), data);
        } catch (IOException e) {
            throw new AFSException("Unable to create " + handle, e);
        }
        AFSFile file = m_project.fileFor(this, name);
        file.created(comment);
        m_project.fireFileAdded(this, file);
        return file;
    }

    /**
     * Removes this folder with all it holds; each file removed is recorded in its history with the comment.
     */
    public void delete(String comment) throws AFSException {
        for (AFSDirectory child : getSubDirectories()) {
            child.delete(comment);
        }
        for (AFSFile file : getSubFiles()) {
            file.delete(comment);
        }
        File handle = getFileHandle();
        if (handle.exists() && !handle.delete()) {
            throw new AFSException("Unable to remove " + handle);
        }
        m_project.forgetDirectory(this);
        m_project.fireDirectoryDeleted(this);
    }

    private AFSDirectory createDirectory(String name, AFS_DIRECTORY_TYPE type) throws AFSException {
        File handle = new File(getFileHandle(), name);
        if (!handle.isDirectory() && !handle.mkdirs()) {
            throw new AFSException("Unable to create the folder " + handle);
        }
        AFSDirectory directory = m_project.directoryFor(this, name, type);
        m_project.fireDirectoryAdded(this, directory);
        return directory;
    }

    private List<String> sortedChildren() {
        String[] names = getFileHandle().list();
        if (names == null) {
            return new ArrayList<String>();
        }
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    @Override
    public String toString() {
        return getFullPath();
    }
}
