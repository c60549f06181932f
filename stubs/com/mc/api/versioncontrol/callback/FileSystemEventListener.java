// Stand-in for the maker's version-control API: told of files and folders made, changed or removed in a project.
package com.mc.api.versioncontrol.callback;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSFile;

public interface FileSystemEventListener {

    void eventFileCreated(AFSFile file);

    void eventFileChanged(AFSFile file);

    void eventFileRemoved(AFSFile file);

    void eventDirectoryCreated(AFSDirectory file);

    void eventDirectoryChanged(AFSDirectory file);

    void eventDirectoryRemoved(AFSDirectory file);
}
