// Stand-in for the maker's project file server client: why a change notice was sent.
package com.mc.afsclient.callback;

public final class AFSNotificationTypes {

    private AFSNotificationTypes() {
    }

    public enum NotificationReason {
        PROJECT_INITIAL_LOAD, PROJECT_OUT_OF_SYNC, USER_ACTION
    }
}
