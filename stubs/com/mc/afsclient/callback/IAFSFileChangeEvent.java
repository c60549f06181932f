// Stand-in for the maker's project file server client: listener told of changes to files.
package com.mc.afsclient.callback;

import com.mc.afsclient.AFSFile;
import com.mc.afsclient.AFSProject;

public interface IAFSFileChangeEvent {

    enum FileChangeReasons {
        CONTENT_CHANGED_USER, CONTENT_CHANGED_ON_DISK, FILE_DELETED_USER, CHECKED_OUT, CHECKED_IN, CHECK_OUT_UNDONE
    }

    void afsEventFileDeleted(AFSProject rootProject, AFSFile deletedFile, AFSNotificationTypes.NotificationReason reason);

    void afsEventFileRenamed(AFSProject rootProject, AFSFile renamedFile, AFSNotificationTypes.NotificationReason reason);

    void afsEventFileStateChanged(AFSProject rootProject, AFSFile changedFile, FileChangeReasons reason);
}
