/*
 * Wraps an AFS directory for the model layer. It lists child files and subfolders as fresh
 * FileObject and FolderObject wrappers, finds children by extension or name, creates files and
 * subfolders, and turns AFS failures into IOException. Files marked deleted in AFS are left out of
 * file listings and lookups, since each of those goes through getChildren. Listing also checks
 * that the directory still sits under its parent and logs an error when it does not, but it
 * returns the files anyway.
 */
package com.mc.scripting.ui.common.models.filesystem;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSFile;
import com.mc.afsclient.AFSUtilities;
import com.mc.common.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class FolderObject
{

    public static final char separator = '/';
    private AFSDirectory m_afsFolder;

    /**
     * Unlike FileObject, accepts a null directory without checking, so getParent passes through
     * whatever AFS returns as the parent.
     */
    public FolderObject(AFSDirectory afsFolder)
    {
        m_afsFolder = afsFolder;
    }

    public void mkdirs(String name) throws IOException
    {
        try
        {
            // Any exception from AFS, checked or not, is wrapped in IOException.
            m_afsFolder.createUserFolder(name);
        } catch (Exception e)
        {
            throw new IOException(e);
        }
    }

    /**
     * Matching ignores case and compares against FileObject.getExtention, so "java" matches
     * Main.JAVA but not a dotfile named .java.
     */
    public Collection<FileObject> getChildren(String extention)
    {
        Collection<FileObject> result = new ArrayList<FileObject>();
        for (FileObject child : getChildren())
        {
            if (extention.equalsIgnoreCase(child.getExtention()))
            {
                result.add(child);
            }
        }
        return result;
    }

    public FileObject getFirstChildByExtention(String extention)
    {
        for (FileObject child : getChildren())
        {
            if (extention.equalsIgnoreCase(child.getExtention()))
            {
                return child;
            }
        }
        return null;
    }

    /**
     * Case-insensitive. Returns the first non-deleted file in AFS listing order, or null.
     */
    public FileObject getFirstChildByName(String name)
    {
        for (FileObject child : getChildren())
        {
            if (name.equalsIgnoreCase(child.getName()))
            {
                return child;
            }
        }
        return null;
    }

    public FileObject newFile(String name, String comment, String data) throws IOException
    {
        return newFile(name, comment, data, true);
    }

    /**
     * Only AFSException is wrapped here. The new file is checked out when checkoutNewFile is true,
     * which the three-argument overload always passes.
     */
    public FileObject newFile(String name, String comment, String data, boolean checkoutNewFile) throws IOException
    {
        try
        {
            // data is encoded as UTF-8, matching FileObject, and a
            // null data throws NullPointerException.
            FileObject fileObject = new FileObject(m_afsFolder.createNewFile(name, comment, data.getBytes("UTF-8")));
            if (checkoutNewFile)
            {
                fileObject.getFile().checkoutFile();
            }
            return fileObject;
        } catch (AFSException e)
        {
            throw new IOException("Can't create file:" + name + " in the directory:" + m_afsFolder, e);
        }
    }

    public Collection<FileObject> getChildren()
    {
        ArrayList<FileObject> files = new ArrayList<FileObject>();

        // Consistency check: the parent must return this very directory object for its name,
        // compared by reference. A mismatch, or a missing parent on a non-root directory, is only
        // logged.
        AFSDirectory parentDirectory = m_afsFolder.getParentDirectory();
        if (parentDirectory != null)
        {
            AFSDirectory findSubDirectory = parentDirectory.findSubDirectory(m_afsFolder.getDirectoryName());
            if (findSubDirectory != m_afsFolder)
            {
                Log.error("Inconsitent state, the directory " + m_afsFolder + " is not inside its parents:"
                        + Arrays.asList(parentDirectory.getSubDirectories()));
            }
        }
        else if (m_afsFolder.getDirectoryType() != AFSDirectory.AFS_DIRECTORY_TYPE.ROOT_DIRECTORY)
        {
            Log.error("Inconsitent state, the directory " + m_afsFolder + " is has no parent.");
        }

        for (AFSFile file : m_afsFolder.getSubFiles())
        {
            if (file.getIsMarkedDeleted() == false)
            {
                files.add(new FileObject(file));
            }
        }
        return files;
    }

    public AFSDirectory getAFSDirectory()
    {
        return m_afsFolder;
    }

    public Collection<FolderObject> getFolderChildren()
    {
        ArrayList<FolderObject> files = new ArrayList<FolderObject>();
        for (AFSDirectory file : m_afsFolder.getSubDirectories())
        {
            files.add(new FolderObject(file));
        }
        return files;
    }

    public String getName()
    {
        return m_afsFolder.getDirectoryName();
    }

    /**
     * Gives the same full path as getRelativePath, but passed through
     * AFSUtilities.ensureEndsWithSlash.
     */
    public String getAbsolutePath()
    {
        return AFSUtilities.ensureEndsWithSlash(m_afsFolder.getFullPath());
    }

    public String getRelativePath()
    {
        return m_afsFolder.getFullPath();
    }

    public FolderObject getParent()
    {
        return new FolderObject(m_afsFolder.getParentDirectory());
    }

    public boolean exists()
    {
        return true;
    }

    public boolean isDirectory()
    {
        return true;
    }

    protected String getDebugName()
    {
        return m_afsFolder.getDirectoryName();
    }
}
