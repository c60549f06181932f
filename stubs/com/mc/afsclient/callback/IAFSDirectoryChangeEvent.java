// Stand-in for the maker's project file server client: listener told of changes to directories and their files.
package com.mc.afsclient.callback;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSFile;
import com.mc.afsclient.AFSProject;

public interface IAFSDirectoryChangeEvent {

    void afsEventDirectoryAdded(AFSProject rootProject, AFSDirectory directoryInitialized,
            AFSNotificationTypes.NotificationReason reason);

    void afsEventSubDirectoryAdded(AFSProject rootProject, AFSDirectory directoryParent,
            AFSDirectory directoryInitialized, AFSNotificationTypes.NotificationReason reason);

    void afsEventDirectoryDeleted(AFSProject rootProject, AFSDirectory directoryDeleted,
            AFSNotificationTypes.NotificationReason reason);

    void afsEventDirectoryRenamed(AFSProject rootProject, AFSDirectory directoryRenamed,
            AFSNotificationTypes.NotificationReason reason);

    void afsEventDirectoryFileAdded(AFSProject rootProject, AFSDirectory directoryParent, AFSFile newFileAdded,
            AFSNotificationTypes.NotificationReason reason);

    void afsEventDirectoryFileDeleted(AFSProject rootProject, AFSDirectory directoryParent, AFSFile oldFileDeleted,
            AFSNotificationTypes.NotificationReason reason);

    void afsEventDirectoryFileRenamed(AFSProject rootProject, AFSDirectory directoryParent, AFSFile fileRenamed,
            AFSNotificationTypes.NotificationReason reason);
}
