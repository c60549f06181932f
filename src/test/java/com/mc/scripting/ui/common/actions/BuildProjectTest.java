/*
 * Checks two effects of building a project. After a build, a newly created Java action must still
 * land under the project's /src/ folder. After the built project is loaded again, its explorer
 * tree must list a test case once under "test cases". Each test makes its own project through
 * StudioFixture, adds a script, builds, and then inspects the result.
 */
package com.mc.scripting.ui.common.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSProject;
import com.mc.afsclient.callback.AFSNotificationTypes.NotificationReason;
import com.mc.scripting.ui.automation.actions.CreateInterpretedTestCase;
import com.mc.scripting.ui.automation.actions.CreateJavaAction;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.project.ProjectExplorerTree;

public class BuildProjectTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    /** After a build, a new action still goes into the project's source folders, not into the compiled classes. */
    @Test
    public void actionMadeAfterBuildGoesToTheSources() throws Exception {
        StudioFixture.mainFrame();
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        ProjectModel project = StudioFixture.newProject("Built Project");
        AFSProject afsProject = project.getAFSProject();
        InstanceCreation.create(new CreateJavaAction(afsProject.findDirectory(AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_ACTION),
                project, null, project.getContext()), "GoodStep");
        // The build runs with one action already in the project, so compiled output exists when
        // the second action is created.
        new BuildProject(project, project.getContext()).buildProject(project.getContext().getOutputReciever(), null);

        ScriptingController<?> extra = InstanceCreation.create(new CreateJavaAction(
                afsProject.findDirectory(AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_ACTION), project, null,
                project.getContext()), "ExtraStep");
        assertNotNull(extra);
        // The relative path is also the assertion message, so a failure shows where the action was
        // placed.
        assertTrue(extra.getModel().getRelativePath(), extra.getModel().getRelativePath().startsWith("/src/"));
    }

    /** Loaded again after a build, the project's tree shows a test case once: its compiled classes' folder is none of the project's. */
    @Test
    public void reloadAfterBuildShowsATestCaseOnce() throws Exception {
        StudioFixture.mainFrame();
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        ProjectModel project = StudioFixture.newProject("Reloaded Project");
        AFSProject afsProject = project.getAFSProject();
        // createDefaultNewAction is overridden to return null, so the tree is built without a
        // default new action for its folders; it exists before the reload below.
        ProjectExplorerTree tree = new ProjectExplorerTree(project.getContext()) {
            @Override
            public Action createDefaultNewAction(AFSDirectory directory, ProjectModel model) {
                return null;
            }
        };
        InstanceCreation.create(new CreateInterpretedTestCase(afsProject.findDirectory(AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_TEST_CASE),
                project, null, project.getContext()), "Check Login");
        new BuildProject(project, project.getContext()).buildProject(project.getContext().getOutputReciever(), null);

        // Starts a full initial load again and waits for it to finish, so the load sees the
        // folders the build wrote.
        afsProject.startProjectLoad(NotificationReason.PROJECT_INITIAL_LOAD);
        afsProject.waitForProjectLoad();
        // Drains the event queue so tree updates posted during the reload are applied before the
        // model is read.
        SwingUtilities.invokeAndWait(() -> { });
        List<String> testCases = new ArrayList<String>();
        TreeNode root = (TreeNode) tree.getModel().getRoot();
        for (int i = 0; i < root.getChildCount(); i++) {
            // The loop conditions let the inner loops run only under the node named "Reloaded
            // Project" and, under it, the folder named "test cases"; other nodes add nothing.
            for (int k = 0; root.getChildAt(i).toString().equals("Reloaded Project") && k < root.getChildAt(i).getChildCount(); k++) {
                TreeNode folder = root.getChildAt(i).getChildAt(k);
                for (int n = 0; folder.toString().equals("test cases") && n < folder.getChildCount(); n++) {
                    testCases.add(folder.getChildAt(n).toString());
                }
            }
        }
        // Exactly one entry: a second "Check Login" would mean the test case was also listed from
        // the compiled classes' folder.
        assertEquals("[Check Login]", testCases.toString());
    }
}
