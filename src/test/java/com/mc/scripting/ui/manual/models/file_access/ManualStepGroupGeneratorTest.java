/*
 * Writes manual step groups with ManualStepGroupGenerator into a fresh project and checks the file
 * it produces. setUp() runs before each test with its own temporary folder, creates a read-write
 * project in a workspace under it and makes src/stepgroups, the directory given to the generator.
 * The first test reads the written XML back through DataNode and two XmlFileRecognizer tags; the
 * second creates the same name twice.
 */
package com.mc.scripting.ui.manual.models.file_access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSFile;
import com.mc.afsclient.AFSProjectManager;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.common.DataNode;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.scanners.XmlFileRecognizer;

public class ManualStepGroupGeneratorTest {

    @Rule
    public TemporaryFolder m_dataDir = new TemporaryFolder();

    private AFSDirectory m_groups;

    @Before
    public void setUp() throws Exception {
        System.setProperty("studio.data.dir", m_dataDir.getRoot().getPath());
        AFSProjectManager projects = new AFSProjectManager(null, "user", m_dataDir.getRoot().getPath() + "/workspace");
        m_groups = projects.createNewReadWriteProject(1, 1, "Manual Tests").getRootDirectory()
                .createRootDirectories("src").createFileGroupDirectory("stepgroups");
    }

    /**
     * A new manual step group is a file of its own folder in the project, holding an empty step group
     * that the step group scanner recognises.
     */
    @Test
    public void newStepGroupIsWrittenToTheProject() throws Exception {
        AFSFile file = new ManualStepGroupGenerator(m_groups, "Login").create();

        // The name is used twice, once for the folder and once for the file: "Login" gives
        // Login/Login.xml.
        assertEquals("/src/stepgroups/Login/Login.xml", file.getFullPath());
        assertNotNull(m_groups.getFolder("Login").getFile("Login.xml"));
        DataNode root = DataNode.fromXML(file.readAsString());
        assertEquals("root", root.getCategory());
        assertEquals(1, root.getChildren().length);
        // The root holds one child, a step_group with no children of its own, that is, an empty
        // group.
        assertEquals(0, root.findChildren("step_group")[0].getChildren().length);
        assertTrue(new XmlFileRecognizer("step_group").isRecognizedFile(new FileObject(file)));
        // The file matches only the step_group tag, so it is not taken for a test case.
        assertFalse(new XmlFileRecognizer("testcase").isRecognizedFile(new FileObject(file)));
    }

    @Test(expected = GeneratorException.class)
    public void stepGroupOfAnExistingNameIsRefused() throws Exception {
        new ManualStepGroupGenerator(m_groups, "Checkout").create();
        // This second call, repeating the name in the same directory, is the one meant to throw
        // GeneratorException.
        new ManualStepGroupGenerator(m_groups, "Checkout").create();
    }
}
