/*
 * Wraps one AFS file for the model layer. It reports names, paths, extension and size, and reads
 * and writes content as bytes or UTF-8 text. Any exception from the AFS read, write or delete
 * calls is turned into an IOException. It also keeps FileListener observers, which the protected
 * fire methods notify of content changes or removal. Equality and hash code delegate to the
 * wrapped AFSFile, so two wrappers around the same file act as the same map key.
 */
package com.mc.scripting.ui.common.models.filesystem;

import com.mc.afsclient.AFSFile;
import com.mc.common.util.ListenerSupport;
import com.mc.scripting.ui.common.models.listeners.FileListener;

import java.io.IOException;

/**
 * Represented wrapper for AFS file.
 * 
 */
public class FileObject
{

    public static final String separator = "/";

    protected AFSFile m_afsFile;
    /**
     * Notified through ListenerSupport.fire by fireContentUpdated and fireFileRemoved.
     */
    protected final ListenerSupport<FileListener> m_listeners = new ListenerSupport<FileListener>(
            "file listeners");

    public FileObject(AFSFile afsFile)
    {
        if (afsFile == null)
        {
            throw new IllegalArgumentException("No file system specified");
        }

        m_afsFile = afsFile;
    }

    public String getName()
    {
        return m_afsFile.getFileName();
    }

    public String getAbsolutePath()
    {
        return m_afsFile.getAbsolutePath();
    }

    public String getRelativePath()
    {
        return m_afsFile.getFullPath();
    }

    /**
     * A file without a handle counts as missing, so the handle is null-checked before it is asked.
     */
    public boolean exists()
    {
        return m_afsFile.getFileHandle() != null && m_afsFile.getFileHandle().exists();
    }

    public void writeContent(byte[] data) throws IOException
    {
        try
        {
            m_afsFile.writeFileData(data);
        } catch (Exception e)
        {
            throw new IOException(e);
        }
    }

    public void remove() throws IOException
    {
        try
        {
            m_afsFile.deleteFile();
        } catch (Exception e)
        {
            throw new IOException(e);
        }
    }

    public boolean isDirectory()
    {
        return false;
    }

    /**
     * Returns the text after the last dot, or an empty string when there is no dot or the only dot
     * starts the name. For example, "a.tar.gz" gives "gz", while ".project" and "README" give "".
     */
    public String getExtention()
    {
        String fileName = getName();
        int index = fileName.lastIndexOf('.');
        if (index > 0)
        {
            return fileName.substring(index + 1);
        }
        return "";
    }

    /**
     * Creates a new FolderObject wrapper on each call.
     */
    public FolderObject getParent()
    {
        return new FolderObject(m_afsFile.getParentDirectory());
    }

    public synchronized void writeContent(String newContent) throws IOException
    {
        // Null content is written as an empty file. Text is encoded as UTF-8, which matches
        // readAsString.
        byte[] bytes = (newContent != null) ? newContent.getBytes("UTF-8") : new byte[0];
        writeContent(bytes);
    }

    public String readAsString() throws IOException
    {
        try
        {
            String string = new String(m_afsFile.readFileData(), "UTF-8");
            return string;
        } catch (Exception e)
        {
            throw new IOException(e);
        }
    }

    public byte[] readAsBytes() throws IOException
    {
        try
        {
            return m_afsFile.readFileData();
        } catch (Exception e)
        {
            throw new IOException(e);
        }
    }

    public void addFileListener(FileListener listener)
    {
        m_listeners.addListener(listener);
    }

    public void removeFileListener(FileListener listener)
    {
        m_listeners.removeListener(listener);
    }

    protected String getDebugName()
    {
        return getName();
    }

    @Override
    public String toString()
    {
        return "[File: " + getDebugName() + "]";
    }

    /**
     * Calls contentChanged on each registered listener via ListenerSupport.
     */
    protected void fireContentUpdated()
    {
        ListenerSupport.FireOp<FileListener> fireOp = new ListenerSupport.FireOp<FileListener>()
        {
            @Override
            public void fire(FileListener listener)
            {
                listener.contentChanged();
            }
        };
        m_listeners.fire(fireOp);
    }

    protected void fireFileRemoved()
    {
        ListenerSupport.FireOp<FileListener> fireOp = new ListenerSupport.FireOp<FileListener>()
        {
            @Override
            public void fire(FileListener listener)
            {
                listener.fileRemoved();
            }
        };
        m_listeners.fire(fireOp);
    }

    /**
     * Identity rests on the wrapped AFSFile, so hashCode and equals agree for any two FileObjects
     * that share it. Any object that is not a FileObject falls back to Object.equals.
     */
    @Override
    public int hashCode()
    {
        return getFile().hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof FileObject)
        {
            return getFile().equals(((FileObject)obj).getFile());
        }
        else
        {
            return super.equals(obj);
        }
    }

    public AFSFile getFile()
    {
        return m_afsFile;
    }

    public long getSize()
    {
        return getFile().getSize();
    }

}
