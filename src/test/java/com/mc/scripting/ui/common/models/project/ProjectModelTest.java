/*
 * Tests how the Test Center finds projects stored through DataAccess and turns them into opened
 * ProjectModels with their files on disk. Both tests share one studio fixture, one DataAccess and
 * one data directory set up once per class, so a project stored by one test is still present in
 * the other. storeProject writes a project inside its own transaction, and the tests then call
 * refreshProjectList, which is expected to return only projects not yet created. createProject on
 * a model reports whether it created it, and loadContent loads it, after which its folder holds
 * the descriptor and build files.
 */
package com.mc.scripting.ui.common.models.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collection;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.api.project.ProjectCreate;
import com.mc.api.project.helper.ProjectHelper;
import com.mc.api.project.helper.ProjectResult;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Project;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;

public class ProjectModelTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static TestCenterInitializer s_testCenter;
    private static DataAccess s_dataAccess;

    @BeforeClass
    public static void setUpStudio() {
        s_testCenter = StudioFixture.testCenter();
        // Taken before the data directory property is set, so the fixture's main frame is created
        // with whatever data directory was set earlier.
        s_dataAccess = StudioFixture.mainFrame().getDataAccess();
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
    }

    /**
     * Setters run between beginTransaction and commit so the project is stored in one step; the
     * name, customer and compatibility flag are set before the commit.
     */
    private static Project storeProject(String name) {
        s_dataAccess.beginTransaction("Create project " + name);
        Project project = new Project(s_dataAccess, true);
        project.setName(name);
        project.setCustomer(s_dataAccess.getCustomer());
        project.setIs50Compatible(true);
        s_dataAccess.commit();
        return project;
    }

    /** A project made with the new-project command is loaded by the Test Center, gets its files and is opened. */
    @Test
    public void newProjectIsLoadedCreatedAndOpened() throws Exception {
        ProjectResult result = new ProjectCreate(new ProjectHelper("Shop Tests", true, false, false, false, 0, false, 0, 0,
                null)).createProject(s_dataAccess, null);
        assertTrue(result.getMessage(), result.isSuccess());
        Project project = result.getProject();

        Collection<ProjectModel> loaded = s_testCenter.refreshProjectList();
        // Exactly one new project is expected even if the other test stored its deleted project
        // first, since deleted projects are not loaded.
        assertEquals(1, loaded.size());
        ProjectModel model = loaded.iterator().next();
        // True on the first creation; the same call further down returns false once the project
        // exists.
        assertTrue(s_testCenter.createProject(model));
        model.loadContent(null);

        assertEquals("Shop Tests", model.getName());
        assertTrue(project.getIsInitialized());
        assertTrue(model.isLoaded());
        assertNotNull(model.getDescriptor());
        File folder = new File(model.getAbsolutePath());
        assertTrue(new File(folder, "project.xml").isFile());
        assertTrue(new File(folder, "build.xml").isFile());
        assertTrue(s_testCenter.listProjects().contains(model));
        // After the project is created, a fresh refresh returns nothing: known projects are not
        // offered again.
        assertTrue(s_testCenter.refreshProjectList().isEmpty());
        assertFalse(s_testCenter.createProject(model));
        assertTrue(model.isProjectWritable());
    }

    @Test
    public void deletedProjectIsNotLoaded() {
        Project deleted = storeProject("Old Tests");
        s_dataAccess.beginTransaction("Delete project");
        // The deletion flag is set in its own committed transaction before the refresh, so the
        // refresh sees the stored state.
        deleted.setIsDeleted(true);
        s_dataAccess.commit();

        assertTrue(s_testCenter.refreshProjectList().isEmpty());
    }
}
