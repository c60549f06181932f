/*
 * Tests that a project explorer tree created after its project has loaded still lists that
 * project's folders. It makes a project through the studio fixture, builds the tree, lets the
 * Swing event queue run, and reads the children of the project's node by their text.
 * createDefaultNewAction is overridden to return null, so no new-item actions are built for
 * folders.
 */
package com.mc.scripting.ui.common.views.project;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.Test;

import com.mc.afsclient.AFSDirectory;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.models.project.ProjectModel;

public class ProjectExplorerTreeTest {

    /** A tree made after its project loaded (a tab shown later) lists the project's folders. */
    @Test
    public void treeMadeAfterTheProjectLoadedListsItsFolders() throws Exception {
        ProjectModel project = StudioFixture.newProject("Late Tree Project");
        ProjectExplorerTree tree = new ProjectExplorerTree(project.getContext()) {
            @Override
            public Action createDefaultNewAction(AFSDirectory directory, ProjectModel model) {
                return null;
            }
        };
        // Waits until everything queued on the event dispatch thread before this call has run, so
        // the tree's nodes are in place before they are read.
        SwingUtilities.invokeAndWait(() -> { });

        List<String> folders = new ArrayList<String>();
        TreeNode root = (TreeNode) tree.getModel().getRoot();
        for (int i = 0; i < root.getChildCount(); i++) {
            TreeNode projectNode = root.getChildAt(i);
            // Projects are matched by node text, so another project in the shared fixture does not
            // interfere.
            if (projectNode.toString().equals("Late Tree Project")) {
                for (int k = 0; k < projectNode.getChildCount(); k++) {
                    folders.add(projectNode.getChildAt(k).toString());
                }
            }
        }
        // The message shows the folders found if either one is missing.
        assertTrue(folders.toString(), folders.contains("monitors") && folders.contains("transaction policies"));
    }
}
