// Stand-in for the maker's project file server client: opens and creates the projects, each a folder of the workspace.
package com.mc.afsclient;

import java.io.File;

import com.mc.api.util.NameUtils;
import com.mc.net.NetSession;

public class AFSProjectManager {

    private final String     m_userName;
    private final File       m_workspaceFolder;

    public AFSProjectManager(NetSession network, String userName, String workspaceFolder) {
        m_userName = userName;
        m_workspaceFolder = new File(workspaceFolder);
    }

    public AFSReadWriteProject initReadWriteProject(int projectID, int userID, String projectName) throws AFSException {
        return new AFSReadWriteProject(projectID, userID, m_userName, existingFolder(projectName));
    }

    public AFSReadWriteProject createNewReadWriteProject(int projectID, int userID, String projectName) throws AFSException {
        return new AFSReadWriteProject(projectID, userID, m_userName, newFolder(projectName));
    }

    public AFSExternalProject initExternalProject(int projectID, int userID, String projectName) throws AFSException {
        return new AFSExternalProject(projectID, userID, m_userName, existingFolder(projectName));
    }

    public AFSExternalProject createExternalProject(int projectID, int userID, String projectName) throws AFSException {
        return new AFSExternalProject(projectID, userID, m_userName, newFolder(projectName));
    }

    /**
     * The project's folder in the workspace: its name in package form, lower case.
     */
    private File folderOf(String projectName) {
        return new File(m_workspaceFolder, NameUtils.toPackageName(projectName).toLowerCase());
    }

    private File existingFolder(String projectName) throws AFSException {
        File folder = folderOf(projectName);
        if (!folder.isDirectory()) {
            throw new AFSException("The project folder " + folder + " does not exist");
        }
        return folder;
    }

    /** The folder of a new project; version records left by a removed project of the same name are dropped. */
    private File newFolder(String projectName) throws AFSException {
        File folder = folderOf(projectName);
        if (!folder.isDirectory()) {
            deleteRecords(AFSProject.historyFolderOf(folder));
            // The Test Center may open the same new project at the same time and make the folder first.
            if (!folder.mkdirs() && !folder.isDirectory()) {
                throw new AFSException("Unable to create the project folder " + folder);
            }
        }
        return folder;
    }

    private static void deleteRecords(File file) throws AFSException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecords(child);
            }
        }
        if (file.exists() && !file.delete()) {
            throw new AFSException("Unable to remove the old version records " + file);
        }
    }
}
