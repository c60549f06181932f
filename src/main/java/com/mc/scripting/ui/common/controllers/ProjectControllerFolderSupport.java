/*
 * Walks the folder nodes under each project node and removes those whose folder is missing from
 * the project's file system. The walk starts at each ProjectNode, goes only through FolderNode
 * children, and descends into a folder only while that folder still exists. A missing folder is
 * removed only when ActiveFolderNode classes it as a regular folder, and its children are not
 * visited. Each removal is handed to the UI thread rather than done on the calling thread.
 */
package com.mc.scripting.ui.common.controllers;

import com.mc.common.Log;
import com.mc.scripting.ui.common.models.filesystem.FileSystem;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.views.components.nodes.ActiveFolderNode;
import com.mc.scripting.ui.common.views.components.nodes.FolderNode;
import com.mc.scripting.ui.common.views.components.nodes.ScriptingTreeNode;
import com.mc.scripting.ui.common.views.project.nodes.ProjectNode;
import com.mc.ui.framework.utils.UIThreadUtils;

class ProjectControllerFolderSupport {

    private final ProjectController m_project;

    ProjectControllerFolderSupport(ProjectController project) {
        m_project = project;
    }


    /**
     * Fetches the file system once from the project model and reuses it for every project node and
     * every level of recursion.
     */
    void synconizeFolders() {

        FileSystem fileSystem = m_project.getModel().getFileSystem();

        for (ProjectNode projectNode : m_project.getProjectNodes()) {
            synconizeFolders(projectNode, fileSystem);
        }
    }

    /**
     * Only direct FolderNode children of a project node are followed; other node kinds at the root
     * are skipped.
     */
    private void synconizeFolders(ProjectNode rootNode, FileSystem fileSystem) {

        for (final ScriptingTreeNode childNode : rootNode.getChildNodes()) {
            if (childNode instanceof FolderNode) {
                synconizeFolders(((FolderNode) childNode), fileSystem);
            }
        }
    }

    /**
     * An existing folder recurses into its folder children. A missing folder that is not a regular
     * folder stays in the tree, and its children are not checked.
     */
    private void synconizeFolders(FolderNode folderNode, FileSystem fileSystem) {

        if (folderExists(folderNode, fileSystem)) {
            for (ScriptingTreeNode childNode : folderNode.getChildNodes()) {
                if (childNode instanceof FolderNode) {
                    synconizeFolders((FolderNode) childNode, fileSystem);
                }
            }
        } else {
            if (ActiveFolderNode.isRegularFolder(folderNode.getFolderName())) {
                removeFolderNode(folderNode);
            }
        }
    }

    /**
     * A name the file system cannot resolve to a FolderObject is traced and counted as missing, so
     * a regular folder with that name is pruned.
     */
    private boolean folderExists(FolderNode folderNode, FileSystem fileSystem) {
        String folderName = folderNode.getFolderName();
        FolderObject folder = fileSystem.getFolder(folderName);

        if (folder != null) {
            return folder.exists();
        }

        Log.trace(getClass(), "ProjectController", folderName + " does not belong to project file system");

        return false;
    }


    /**
     * The tree is changed through UIThreadUtils so the Swing tree is only modified on the UI
     * thread.
     */
    private void removeFolderNode(FolderNode folderNode) {
        UIThreadUtils.runInUIThread(new Runnable() {
            public void run() {
                folderNode.removeFromTree();
            }
        });
    }
}
