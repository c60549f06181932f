/*
 * Exercises ScriptControlLink, which joins a test-suite step to a return code, a target step, a
 * try count, a fail flag and a cleanup macro with a slot. A class-wide setup points the data
 * directory at a temporary folder and opens a DataAccess. Before each test a fresh TestsuiteScript
 * at sequence 1 is committed, and newLink attaches a link for a global "FAIL" return code to it.
 * The tests check that values set on the link reach the stored TestsuiteScriptLink rows and that a
 * local return code wins over the global one. They also check how a deleted or unknown cleanup
 * macro is shown.
 */
package com.mc.classic.script.panel.ui.testsuite.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.common.dos.ResourceID;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptScriptReturnCode;
import com.mc.obmodel.TestsuiteScript;
import com.mc.obmodel.TestsuiteScriptLink;

public class ScriptControlLinkTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static DataAccess s_dataAccess;

    private TestsuiteScript m_testsuiteScript;

    @BeforeClass
    public static void setUpDataDir() {
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        // Created only after the data directory property is set.
        s_dataAccess = new DataAccess();
    }

    @Before
    public void setUp() {
        // Each test gets its own step, so the stored links a test counts are only its own.
        s_dataAccess.beginTransaction("Add script to test suite");
        m_testsuiteScript = new TestsuiteScript(s_dataAccess, true);
        m_testsuiteScript.setScriptSequence(1);
        s_dataAccess.commit();
    }

    private ScriptControlLink newLink() {
        // Global code named "FAIL" with a description and the short code "F"; the name "FAIL" is
        // what getReturnErrorCode returns later.
        ReturnErrorCode code = ReturnErrorCode.CreateGlobalReturnErrorCode("FAIL", "The script failed", "F");
        return ScriptControlLink.createScriptControlLink(code, m_testsuiteScript);
    }

    /**
     * Commits a macro-type resource bundle in its own transaction, so its ID can be used in a
     * MacroAndSlot.
     */
    private static ResourceBundle newMacro(String name) {
        s_dataAccess.beginTransaction("Add macro");
        ResourceBundle macro = new ResourceBundle(s_dataAccess, true);
        macro.setName(name);
        macro.setResourceTypeID(ResourceID.MACRO.id);
        s_dataAccess.commit();
        return macro;
    }

    /** A test suite step gets a link for a return code, which is kept in the data store. */
    @Test
    public void linkOfAStepIsStoredWithTheTestSuite() {
        ScriptControlLink link = newLink();
        // A newly created link reports itself as a dummy; once its values are set and it is
        // reopened from the store, it does not.
        assertTrue(link.isDummy());

        link.setTargetTestsuiteScriptID(7);
        link.setTimesToTry(3);
        link.setIsFail(true);

        // The setters reach the store with no transaction in the test; exactly one stored link row
        // is expected.
        TestsuiteScriptLink[] stored = m_testsuiteScript.getTestsuiteScriptLinks();
        assertEquals(1, stored.length);
        ScriptControlLink reopened = ScriptControlLink.createScriptControlLink(stored[0]);
        assertFalse(reopened.isDummy());
        assertEquals(7, reopened.getTargetTestsuiteScriptID());
        assertEquals(3, reopened.getTimesToTry());
        assertTrue(reopened.getIsFail());
        assertEquals("FAIL", reopened.getReturnErrorCode());
        // No cleanup macro was set, so the reopened link's macro-and-slot is a dummy.
        assertTrue(reopened.getCleanupMacroAndSlot().isDummy());
    }

    @Test
    public void localReturnCodeWinsOverTheGlobalOne() {
        ScriptControlLink link = newLink();
        s_dataAccess.beginTransaction("Add return code");
        // The local return code belongs to a new Script and is committed before the link uses it.
        ScriptScriptReturnCode local = new Script(s_dataAccess, true).newScriptScriptReturnCode();
        local.setName("LOGIN_FAILED");
        s_dataAccess.commit();

        link.setLocalReturnErrorCode(local);

        // The local code's name replaces the global "FAIL" as the link's code, while the global
        // code is still kept alongside it.
        assertEquals("LOGIN_FAILED", link.getReturnErrorCode());
        assertEquals("FAIL", link.getGlobalReturnErrorCode());
    }

    @Test
    public void deletingTheCleanupMacroClearsTheLink() {
        ResourceBundle macro = newMacro("Close all apps");
        ScriptControlLink link = newLink();
        link.setCleanupMacroAndSlot(new MacroAndSlot(macro.getID(), 2));
        assertEquals("Close all apps", link.getCleanupMacroAndSlot().getMacroName(s_dataAccess));
        final AtomicInteger repaints = new AtomicInteger();
        // Counts only repaint events, which the macro deletion below is expected to fire once.
        link.addPropertyChangeListener(e -> repaints.incrementAndGet(), ScriptControlLink.s_REPAINT);

        s_dataAccess.beginTransaction("Delete macro");
        macro.delete();
        s_dataAccess.commit();

        // After the macro is deleted, the link holds macro ID 0 and resource bundle number -1 and
        // is a dummy again.
        assertEquals(0, link.getCleanupMacroID());
        assertEquals(-1, link.getCleanupResourceBundleNumber());
        assertEquals(1, repaints.get());
        assertTrue(link.isDummy());
    }

    @Test
    public void missingMacroIsShownAsNone() {
        // ID 999999 is assumed to match no macro; an unknown ID and DUMMY_MACRO_AND_SLOT both show
        // the "none" text.
        assertEquals(Messages.MSG_COMPONENT_NONE_11, new MacroAndSlot(999999, 1).getMacroName(s_dataAccess));
        assertEquals(Messages.MSG_COMPONENT_NONE_11, MacroAndSlot.DUMMY_MACRO_AND_SLOT.getMacroName(s_dataAccess));
    }
}
