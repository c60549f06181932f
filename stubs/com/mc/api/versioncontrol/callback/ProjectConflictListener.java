// Stand-in for the maker's version-control API: asked what to do when project files on the server and on disk disagree.
package com.mc.api.versioncontrol.callback;

public interface ProjectConflictListener {

    /** What to do with a file that was deleted on the server but is present on disk. */
    enum Undelete {
        ADD_NEW
    }
}
