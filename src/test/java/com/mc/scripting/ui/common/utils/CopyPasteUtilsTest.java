/*
 * Tests how CopyPasteUtils picks a free name when a file or folder is pasted into a folder that
 * may already hold one with the same name. setUp builds, for every test, a fresh project with the
 * folder src/tests holding Login.java, Login1.java and Search3.java, and the tests ask for
 * destination names or folders in it. pickDestinationDir is expected to create the folder it
 * returns, and to refuse directory types other than user folders and file groups.
 */
package com.mc.scripting.ui.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSDirectory.AFS_DIRECTORY_TYPE;
import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSProjectManager;

public class CopyPasteUtilsTest {

    @Rule
    public TemporaryFolder m_dataDir = new TemporaryFolder();

    private AFSDirectory m_tests;

    @Before
    public void setUp() throws Exception {
        System.setProperty("studio.data.dir", m_dataDir.getRoot().getPath());
        AFSProjectManager projects = new AFSProjectManager(null, "user", m_dataDir.getRoot().getPath() + "/workspace");
        m_tests = projects.createNewReadWriteProject(1, 1, "Paste Project").getRootDirectory()
                .createRootDirectories("src").createUserFolder("tests");
        // With Login.java and Login1.java both taken, the next free name for Login.java is
        // Login2.java.
        m_tests.createNewFile("Login.java", "", new byte[0]);
        m_tests.createNewFile("Login1.java", "", new byte[0]);
        m_tests.createNewFile("Search3.java", "", new byte[0]);
    }

    /** A test case pasted into a folder that has one of its name gets the next free numbered name. */
    @Test
    public void pastedFileGetsTheNextFreeName() {
        // Login.java and Login1.java exist, so numbering goes on to 2.
        assertEquals("Login2.java", CopyPasteUtils.pickDestinationName(m_tests, "Login.java"));
        // A trailing number is raised by one: Search3 gives Search4.
        assertEquals("Search4.java", CopyPasteUtils.pickDestinationName(m_tests, "Search3.java"));
        // A name not yet used is kept unchanged.
        assertEquals("Logout.java", CopyPasteUtils.pickDestinationName(m_tests, "Logout.java"));
    }

    @Test
    public void pastedFileNamedWithATimestampGetsAFreeName() throws Exception {
        m_tests.createNewFile("Run20240101120000.java", "", new byte[0]);

        // A name ending in a long run of digits is not raised by one; the expected result starts
        // again at 1 after the digits are dropped.
        assertEquals("Run1.java", CopyPasteUtils.pickDestinationName(m_tests, "Run20240101120000.java"));
    }

    @Test
    public void pastedFolderIsCreatedUnderAFreeName() throws Exception {
        m_tests.createUserFolder("steps");

        // steps exists, so the copy is made as steps1; the check below shows the folder is really
        // created.
        AFSDirectory copy = CopyPasteUtils.pickDestinationDir(m_tests, "steps", AFS_DIRECTORY_TYPE.USER_SUB_FOLDER);
        AFSDirectory group = CopyPasteUtils.pickDestinationDir(m_tests, "group", AFS_DIRECTORY_TYPE.FILE_GROUP_DIRECTORY);

        assertEquals("steps1", copy.getDirectoryName());
        assertNotNull(m_tests.findSubDirectory("steps1"));
        // The returned folder has the type that was asked for.
        assertEquals(AFS_DIRECTORY_TYPE.FILE_GROUP_DIRECTORY, group.getDirectoryType());
    }

    @Test(expected = AFSException.class)
    public void onlyUserFoldersAndFileGroupsArePasted() throws Exception {
        CopyPasteUtils.pickDestinationDir(m_tests, "root", AFS_DIRECTORY_TYPE.ROOT_DIRECTORY);
    }
}
