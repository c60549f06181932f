/*
 * Base for file system facades over AFS. Subclasses supply the root, folder lookup, listener
 * registration, file operations and shutdown, while this class keeps the set of tracked relative
 * paths.
 */
package com.mc.scripting.ui.common.models.filesystem;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSUtilities;
import com.mc.api.versioncontrol.callback.FileSystemEventListener;
import com.mc.common.util.CollectionUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Abstract AFS file system facade.
 * 
 */
public abstract class FileSystem
{
    /**
     * Stores paths after AFSUtilities.normalizePath, so removeTrackedPath must get a path that
     * normalises to the same string. As a set it ignores duplicates, and changes go through
     * CollectionUtils' synchronous helpers.
     */
    protected final Set<String> m_trackedPaths = new HashSet<String>();

    public void addTrackedPath(String relativePath)
    {
        if (relativePath == null)
        {
            throw new IllegalArgumentException("No path specified");
        }

        CollectionUtils.addSyncronous(m_trackedPaths, AFSUtilities.normalizePath(relativePath));
    }

    public void removeTrackedPath(String relativePath)
    {
        if (relativePath == null)
        {
            throw new IllegalArgumentException("No path specified");
        }

        CollectionUtils.removeSyncronous(m_trackedPaths, AFSUtilities.normalizePath(relativePath));
    }

    public abstract FolderObject getFolder(String path);

    public abstract void addFileSystemListener(String path, FileSystemEventListener listener);

    public abstract void removeFileSystemListener(String path, FileSystemEventListener listener);

    public abstract void stopFileSystem();

    public abstract FileOperation createFileOperation(String name);

    public abstract String getAbsolutePath();

    public abstract AFSDirectory getRoot();
}
