/*
 * Checks that the classic and record/playback script managers keep their project trees in step
 * with projects and scriptsets committed through the main frame's DataAccess. Each test takes the
 * shared main frame from StudioFixture and builds a ScriptManager, or a
 * RecordPlaybackScriptManager, over its DataAccess. Projects, folders and scriptsets are then
 * created inside a beginTransaction/commit pair. Tree edits that work on Swing-side wrappers, such
 * as making or pasting a test suite, run on the event thread through invokeAndWait, and their
 * results are asserted only after that call returns. Project wrappers are reached with
 * findWrapper, and their Test Suites folder is read straight from the m_testsuitesFolder field.
 */
package com.mc.classic.script.panel.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.mc.classic.script.editor.ClassicScriptingFeatureProvider;
import com.mc.classic.script.editor.RecordPlaybackFeatureProvider;
import com.mc.classic.script.editor.shared.recordplayback.script.model.RecordPlaybackScriptFolderWrapper;
import com.mc.classic.script.editor.shared.recordplayback.script.model.RecordPlaybackScriptManager;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Project;
import com.mc.obmodel.ScriptFolder;
import com.mc.obmodel.ScriptMonitor;
import com.mc.obmodel.Scriptset;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.studio.MainFrame;

public class ProjectsWrapperTest {

    /**
     * A classic project added while the classic script editor is open is added to its project
     * tree. ProjectWrapper.addFoldersToTree passes folders that are null for the scripting type
     * (here TESTSUITES: no script folder) to TreeObject.addChildToTree, which the framework
     * stand-in does not accept: the NullPointerException comes out of DataAccess.commit.
     */
    @Test
    public void classicProjectIsAddedToTheOpenEditor() throws Exception {
        MainFrame mainFrame = StudioFixture.mainFrame();
        // The classic feature provider is initialized on the main frame before the manager is
        // built, as in the other classic-editor tests here.
        new ClassicScriptingFeatureProvider().initialize(mainFrame);
        DataAccess dataAccess = mainFrame.getDataAccess();
        // The manager exists before the project does, so the only way it can learn of the project
        // is through the commit below.
        ScriptManager manager = new ScriptManager(dataAccess, mainFrame, ScriptManager.ScriptingType.TESTSUITES);

        dataAccess.beginTransaction("Create classic project");
        Project classic = new Project(dataAccess, true);
        classic.setName("Classic Tests");
        classic.setCustomer(dataAccess.getCustomer());
        dataAccess.commit();

        // A non-null wrapper shows that the manager picked up the project when the transaction
        // committed.
        assertNotNull(manager.findWrapper(classic));
    }

    /**
     * A classic test suite made in a project added while the record/playback editor is open stays
     * classic: that editor's project wrapper takes only record/playback scriptsets.
     */
    @Test
    public void classicTestSuiteIsNotTakenByTheRecordPlaybackEditor() throws Exception {
        final MainFrame mainFrame = StudioFixture.mainFrame();
        final RecordPlaybackFeatureProvider provider = new RecordPlaybackFeatureProvider();
        provider.initialize(mainFrame);
        // createEditor runs on the event thread. Checked exceptions cannot leave the Runnable, so
        // they are wrapped in IllegalStateException, which invokeAndWait rethrows inside an
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                provider.createEditor(mainFrame.getRootPanel(), mainFrame.getRootSelection());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        DataAccess dataAccess = mainFrame.getDataAccess();
        ScriptManager manager = new ScriptManager(dataAccess, mainFrame, ScriptManager.ScriptingType.TESTSUITES);
        dataAccess.beginTransaction("Create classic project");
        Project classic = new Project(dataAccess, true);
        classic.setName("Suites");
        classic.setCustomer(dataAccess.getCustomer());
        dataAccess.commit();

        // A one-element array lets the lambda hand the scriptset back, because locals captured by
        // a lambda must be effectively final.
        final Scriptset[] suite = new Scriptset[1];
        SwingUtilities.invokeAndWait(() -> {
            dataAccess.beginTransaction("Create Test Suite");
            // The suite is made through the classic manager's project wrapper while the
            // record/playback editor is also open; the transaction is opened and committed on the
            // event thread around it.
            suite[0] = ((ProjectWrapper) manager.findWrapper(classic)).m_testsuitesFolder.newTestsuite().getScriptset();
            dataAccess.commit();
        });

        // A false record/playback flag means the record/playback editor did not claim the new
        // suite.
        assertFalse(suite[0].getIsRecordplaybackScript());
    }

    /**
     * A test suite cut from one project and pasted on another project's Test Suites folder moves
     * to that project and stays a test suite.
     */
    @Test
    public void testSuitePastedOnTestSuitesFolderMovesToItsProject() throws Exception {
        final MainFrame mainFrame = StudioFixture.mainFrame();
        new ClassicScriptingFeatureProvider().initialize(mainFrame);
        final DataAccess dataAccess = mainFrame.getDataAccess();
        final ScriptManager manager = new ScriptManager(dataAccess, mainFrame, ScriptManager.ScriptingType.TESTSUITES);
        dataAccess.beginTransaction("Create classic projects");
        final Project from = new Project(dataAccess, true);
        from.setName("Suites From");
        from.setCustomer(dataAccess.getCustomer());
        final Project to = new Project(dataAccess, true);
        to.setName("Suites To");
        to.setCustomer(dataAccess.getCustomer());
        dataAccess.commit();

        final Scriptset[] suite = new Scriptset[1];
        SwingUtilities.invokeAndWait(() -> {
            dataAccess.beginTransaction("Create Test Suite");
            ScriptWrapper wrapper = ((ProjectWrapper) manager.findWrapper(from)).m_testsuitesFolder.newTestsuite();
            suite[0] = wrapper.getScriptset();
            dataAccess.commit();
            // The selection is cleared first, so the cut takes exactly the new suite's wrapper.
            manager.deselectAll();
            manager.addToSelection(wrapper);
            manager.cutSelectedObjects();
            // The paste target is the primary selection, here the destination project's Test
            // Suites folder.
            manager.setPrimarySelected(((ProjectWrapper) manager.findWrapper(to)).m_testsuitesFolder);
            manager.pasteObjects();
        });

        // The project moved from "Suites From" to "Suites To", and the test-suite flag survived
        // the move.
        assertEquals(to, suite[0].getProject());
        assertTrue(suite[0].getIsTestsuite());
    }

    /** A record/playback folder lists the record/playback monitor script it holds. */
    @Test
    public void recordPlaybackFolderListsItsMonitorScript() throws Exception {
        MainFrame mainFrame = StudioFixture.mainFrame();
        DataAccess dataAccess = mainFrame.getDataAccess();
        dataAccess.beginTransaction("Monitor script in a folder");
        Project project = new Project(dataAccess, true);
        project.setCustomer(dataAccess.getCustomer());
        // The folder is tied to the project both through its constructor and through setProject.
        ScriptFolder folder = new ScriptFolder(dataAccess, project, true);
        folder.setProject(project);
        // These flags make the folder and the scriptset record/playback ones; a monitor is
        // attached so the scriptset counts as a monitor script.
        folder.setIsRecordplaybackScriptFolder(true);
        Scriptset scriptset = new Scriptset(dataAccess, project, true);
        scriptset.setProject(project);
        scriptset.setScriptFolder(folder);
        scriptset.setScriptMonitor(new ScriptMonitor(dataAccess, project, true));
        scriptset.setIsRecordplaybackScript(true);
        dataAccess.commit();
        // The manager is built after the commit, so the folder wrapper reads the data that is
        // already stored.
        RecordPlaybackScriptManager manager = new RecordPlaybackScriptManager(dataAccess, mainFrame);

        // Exactly one child is expected: the single monitor scriptset put in the folder.
        assertEquals(1, new RecordPlaybackScriptFolderWrapper(manager, folder).getChildrenVec().size());
    }
}
