// Stand-in for the maker's project file server client: a project whose files are managed outside version control.
package com.mc.afsclient;

import java.io.File;

public class AFSExternalProject extends AFSReadWriteProject {

    AFSExternalProject(int projectID, int userID, String userName, File folder) {
        super(projectID, userID, userName, folder);
    }
}
