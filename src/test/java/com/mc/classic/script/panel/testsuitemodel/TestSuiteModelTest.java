/*
 * Checks that a classic test-suite script opens in a script panel with its steps listed, and that
 * its step panel is disabled while the user has not checked the suite out. A class-wide setup
 * builds the studio main frame, points the studio data directory at a temporary folder and
 * initializes the classic scripting feature on that frame. The test writes a suite and two step
 * scriptsets in one committed transaction. It then opens the suite through a ScriptManager for
 * test suites and inspects the resulting model. The manager is cleaned up in a finally block.
 */
package com.mc.classic.script.panel.testsuitemodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.classic.script.editor.ClassicScriptingFeatureProvider;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.ui.panels.general.ScriptPanel;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Script;
import com.mc.obmodel.Scriptset;
import com.mc.obmodel.TestsuiteScript;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.studio.MainFrame;

public class TestSuiteModelTest {

    /**
     * Created once for the class and deleted after its tests; it serves as the studio data
     * directory.
     */
    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static MainFrame s_mainFrame;
    private static DataAccess s_dataAccess;

    @BeforeClass
    public static void setUpClassicEditor() throws Exception {
        s_mainFrame = StudioFixture.mainFrame();
        // Set after the main frame exists and before the classic scripting feature is initialized
        // on it.
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        new ClassicScriptingFeatureProvider().initialize(s_mainFrame);
        s_dataAccess = s_mainFrame.getDataAccess();
    }

    /** A test suite opens in the classic editor with its steps, read only while it is not checked out. */
    @Test
    public void testSuiteOpensWithItsStepsReadOnly() {
        // The suite, its script and both steps are created in one transaction and committed before
        // any panel reads them.
        s_dataAccess.beginTransaction("Write test suite");
        Scriptset suite = new Scriptset(s_dataAccess, true);
        suite.setName("Smoke");
        // Only the suite carries this flag; the step scriptsets built in the loop leave it unset.
        suite.setIsTestsuite(true);
        Script script = new Script(s_dataAccess, true);
        script.setScriptset(suite);
        suite.setLatestScript(script);
        // Two passes, sequence 1 and 2, each add a step scriptset with its own latest script and a
        // TestsuiteScript row joining it to the suite; the test later expects exactly two script
        // entities.
        for (int sequence = 1; sequence <= 2; sequence++) {
            Scriptset stepScriptset = new Scriptset(s_dataAccess, true);
            stepScriptset.setName("Step " + sequence);
            Script stepScript = new Script(s_dataAccess, true);
            stepScript.setScriptset(stepScriptset);
            stepScriptset.setLatestScript(stepScript);
            TestsuiteScript step = new TestsuiteScript(s_dataAccess, true);
            // Steps refer to both scriptsets by ID, read from objects already created in this
            // transaction.
            step.setTestsuiteScriptsetID(suite.getID());
            step.setScriptScriptsetID(stepScriptset.getID());
            step.setScriptSequence(sequence);
        }
        s_dataAccess.commit();

        ScriptManager manager = new ScriptManager(s_dataAccess, s_mainFrame, ScriptManager.ScriptingType.TESTSUITES);
        try {
            // The panel key is "S" followed by the suite's ID, so a suite with ID 42 opens as
            // "S42".
            ScriptPanel panel = new ScriptPanel(s_mainFrame.getRootPanel(), manager, null, "S" + suite.getID());
            TestSuiteModel model = (TestSuiteModel) panel.getCommonModel();
            // The suite's latest script, set above, is made active before the steps are read.
            model.setActiveScript(script);

            assertEquals(2, model.getTestSuitePanel().getScriptEntities().size());
            // Nothing in the test checks the suite out, so the model reports no checkout by this
            // user and the step panel is expected to be disabled.
            assertFalse(model.isCheckedOutUser());
            assertFalse(model.getTestSuitePanel().isEnabled());
        } finally {
            // Runs whether or not the assertions pass.
            manager.cleanup();
        }
    }
}
