/*
 * A one-time setup creates "Round Trip" with a test case named "Login Test", exports it to a zip,
 * removes the project and renames its folder aside. The context and the archive are kept in static
 * fields that both tests share. One test checks that the import settings page accepts the removed
 * project's name. The other imports the archive as "Trip Back" and checks the files on disk and
 * the type of the test case's directory.
 */
package com.mc.scripting.ui.common.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.util.Arrays;

import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.afsclient.AFSDirectory.AFS_DIRECTORY_TYPE;
import com.mc.afsclient.AFSProject;
import com.mc.api.project.helper.ProjectHelper;
import com.mc.common.util.concurrency.ProgressListenerAdapter;
import com.mc.scripting.ui.automation.actions.CreateInterpretedTestCase;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.impex.ImportProjectProjectSettingsPage;

public class ImportProjectTest {

    /**
     * As a class rule, the folder exists for every test in the class and is deleted after the last
     * one.
     */
    @ClassRule
    public static TemporaryFolder s_exportDir = new TemporaryFolder();

    private static ScriptingContext s_context;
    private static File s_archive;

    /** "Round Trip" with a test case exported, then removed as the remove command removes it. */
    @BeforeClass
    public static void exportAndRemove() throws Exception {
        final ProjectModel project = StudioFixture.newProject("Round Trip");
        InstanceCreation.create(new CreateInterpretedTestCase(project.getAFSProject().findDirectory(
                AFS_DIRECTORY_TYPE.SPECIAL_DIR_TEST_CASE), project, null, project.getContext()), "Login Test");
        // The data folder the Test Center keeps its projects in (workspace/<customer>/<project>), which
        // other test classes may have changed since.
        File folder = new File(project.getAbsolutePath());
        // From workspace/<customer>/<project>, two getParentFile calls reach the workspace, and
        // getParent gives the folder holding it. For example, /d/workspace/c/round_trip gives /d.
        System.setProperty("studio.data.dir", folder.getParentFile().getParentFile().getParent());
        s_context = project.getContext();
        new ExportProject(project, s_context).exportProject(s_exportDir.getRoot(), new ProgressListenerAdapter());
        // The test expects the export to name the archive after the project, with the space
        // written as an underscore.
        s_archive = new File(s_exportDir.getRoot(), "Round_Trip.zip");
        // The removal runs as a data-manager operation. waitUntilCommitted blocks until it is
        // committed, so the tests see the project as gone.
        s_context.getDataManager().commitOperation("remove project", new Runnable() {
            @Override
            public void run() {
                project.remove();
            }
        }).waitUntilCommitted();
        // renameTo reports failure by returning false rather than by throwing, hence the assert.
        // Afterwards no folder under the removed project's name is left, though its files stay
        // under the "__" name.
        assertTrue(folder.renameTo(new File(folder.getParentFile(), "__" + folder.getName())));
    }

    /** The name of a removed project may be given to the import. */
    @Test
    public void nameOfARemovedProjectIsFree() {
        ImportProjectProjectSettingsPage page = new ImportProjectProjectSettingsPage(s_context);
        // Only direct children of the page are looked at, and every text component among them gets
        // the name.
        for (Component child : page.getComponents()) {
            if (child instanceof JTextComponent) {
                ((JTextComponent) child).setText("Round Trip");
            }
        }
        // isComplete is true only if the page accepts "Round Trip" as the new project's name.
        assertTrue(page.isComplete());
    }

    /** Imported under a new name, the project holds the archive's files, once each, its test case a file group. */
    @Test
    public void importUnderANewNameHoldsTheArchivesFiles() throws Exception {
        ImportProject importer = new ImportProject(s_context);
        // The archive's own parameters supply the old project ID and the dependent project IDs for
        // the new ProjectHelper. The other arguments are fixed values.
        ProjectHelper read = importer.readProjectParameters(s_archive);
        importer.importProject(s_archive, new ProjectHelper("Trip Back", true, false, false, false, 0, false, 0,
                read.getOldProjectID(), read.getProjectDependentProjectIDs()), new ProgressListenerAdapter());

        File folder = null;
        AFSProject imported = null;
        // If no project named "Trip Back" is listed, folder stays null and folder.list() throws.
        for (ProjectModel model : TestCenterInitializer.getInstance().listProjects()) {
            if (model.getName().equals("Trip Back")) {
                folder = new File(model.getAbsolutePath());
                imported = model.getAFSProject();
            }
        }
        // File.list gives no set order, so names are sorted before being compared as one string.
        String[] names = folder.list();
        Arrays.sort(names);
        assertEquals("[build.xml, lib, project.xml, src]", Arrays.toString(names));
        // The new name "Trip Back" is expected in the package path as trip_back, under
        // local_customer.
        String[] files = new File(folder, "src/com/local_customer/trip_back").list();
        Arrays.sort(files);
        assertEquals("[Project.java, test_cases]", Arrays.toString(files));
        // The test case "Login Test" is expected as the directory LoginTest, typed as a file group
        // rather than a plain folder.
        assertEquals(AFS_DIRECTORY_TYPE.FILE_GROUP_DIRECTORY,
                imported.findDirectory("/src/com/local_customer/trip_back/test_cases/LoginTest").getDirectoryType());
    }
}
