package com.mc.scripting.ui.common.actions;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSProject;
import com.mc.scripting.ui.automation.actions.CreateJavaAction;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;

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
        new BuildProject(project, project.getContext()).buildProject(project.getContext().getOutputReciever(), null);

        ScriptingController<?> extra = InstanceCreation.create(new CreateJavaAction(
                afsProject.findDirectory(AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_ACTION), project, null,
                project.getContext()), "ExtraStep");
        assertNotNull(extra);
        assertTrue(extra.getModel().getRelativePath(), extra.getModel().getRelativePath().startsWith("/src/"));
    }
}
