/*
 * Empty implementations of the listener's file and directory callbacks, so subclasses override
 * only the events they care about.
 */
package com.mc.scripting.ui.common.models.filesystem;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSFile;
import com.mc.api.versioncontrol.callback.FileSystemEventListener;

public class FileSystemEventListenerAdapter implements FileSystemEventListener
{

    public void eventFileChanged(AFSFile file)
    {

    }

    public void eventDirectoryCreated(AFSDirectory file)
    {

    }

    public void eventDirectoryRemoved(AFSDirectory file)
    {

    }

    public void eventDirectoryChanged(AFSDirectory file)
    {

    }

    public void eventFileCreated(AFSFile file)
    {

    }

    public void eventFileRemoved(AFSFile file)
    {

    }

}
