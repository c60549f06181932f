// Stand-in for the maker's project file server client: a versioned project the user may change, check out and check in.
package com.mc.afsclient;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Properties;

public class AFSReadWriteProject extends AFSProject {

    AFSReadWriteProject(int projectID, int userID, String userName, File folder) {
        super(projectID, userID, userName, folder);
    }

    /**
     * Checks in each given file the user has checked out (for a deleted one, its deletion), or that was never checked
     * in, with one comment.
     */
    public void checkInFiles(String comment, AFSFile[] files) throws AFSException {
        for (AFSFile file : files) {
            if (file == null) {
                continue;
            }
            if (file.getIsCheckedOutToUser() || (file.getFileVersionID() == 0 && file.getCheckedOutOtherID() == 0)) {
                file.checkinFile(comment);
            }
        }
    }

    /** Checks out each given file the user does not hold yet. */
    public void checkOutFiles(AFSFile[] files) throws AFSException {
        for (AFSFile file : files) {
            if (file != null && !file.getIsMarkedDeleted() && !file.getIsCheckedOutToUser()) {
                file.checkoutFile();
            }
        }
    }

    /**
     * Publishes the project as it is: its files (src, lib, project.xml, build.xml) are copied into a publish folder
     * beside the project, with the publish name, the project name and the devices to clean up.
     *
     * @return the time of the publish, which names it
     */
    public long publishProject(String publishName, String projectName, boolean isCleanup, Integer[] cleanupMCDs)
            throws AFSException {
        long timestamp = System.currentTimeMillis();
        File target = new File(getHistoryFolder(), "publishes" + File.separator + timestamp);
        for (String name : new String[] { "src", "lib", "project.xml", "build.xml" }) {
            copy(new File(getFolder(), name), new File(target, name));
        }
        Properties publish = new Properties();
        publish.setProperty("name", publishName);
        publish.setProperty("project", projectName);
        publish.setProperty("cleanup", Boolean.toString(isCleanup));
        publish.setProperty("cleanupMCDs", Arrays.toString(cleanupMCDs));
        publish.setProperty("user", String.valueOf(getUserName()));
        storeProperties(new File(target, "publish.properties"), publish);
        return timestamp;
    }

    private static void copy(File source, File target) throws AFSException {
        if (source.isDirectory()) {
            target.mkdirs();
            String[] children = source.list();
            if (children != null) {
                for (String child : children) {
                    copy(new File(source, child), new File(target, child));
                }
            }
        } else if (source.isFile()) {
            try {
                target.getParentFile().mkdirs();
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new AFSException("Unable to publish " + source, e);
            }
        }
    }
}
