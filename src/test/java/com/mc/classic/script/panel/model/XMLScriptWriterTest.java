/*
 * Tests round trips of classic scripts through XML: XMLScriptWriter exports a script to a file,
 * and ImportScript reads such a file into a project. A class-wide temporary folder is set as the
 * studio data directory before the studio fixture starts, and it also receives every exported or
 * hand-written file. All tests share one DataAccess, kept in s_dataAccess. A test builds its model
 * objects inside one transaction, using newElement for commands. It then calls setScript followed
 * by exportScript, and either parses the file with DOM, checking tags through only, or imports the
 * file into a new project and counts what arrived.
 */
package com.mc.classic.script.panel.model;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.mc.classic.ui.util.ObjectMother;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Project;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptBranch;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.ScriptTimer;
import com.mc.obmodel.ScriptVariable;
import com.mc.obmodel.Scriptset;
import com.mc.scripting.ui.common.StudioFixture;

public class XMLScriptWriterTest {

    /**
     * One temporary folder serves the whole class. JUnit creates it before setUpStudio runs and
     * deletes it after the last test.
     */
    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static DataAccess s_dataAccess;

    @BeforeClass
    public static void setUpStudio() {
        // The property is set before the fixture's main frame is requested, so the studio data
        // directory points into the temporary folder.
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        StudioFixture.mainFrame();
        s_dataAccess = ObjectMother.getInstance().getDataAccess();
    }

    /**
     * Adds a command element to the script inside the caller's open transaction. The command ID
     * doubles as the element name, and the XML data is stored as given.
     */
    private static ScriptElement newElement(Script script, String command, String xmlData) {
        ScriptElement element = new ScriptElement(s_dataAccess, true);
        element.setScript(script);
        element.setName(command);
        element.setScriptCommandID(command);
        element.setXmlData(xmlData);
        return element;
    }

    /**
     * Asserts that the tag occurs exactly once, using the tag as the failure message so a failure
     * names it, then returns that element.
     */
    private static Element only(Document document, String tag) {
        assertEquals(tag, 1, document.getElementsByTagName(tag).getLength());
        return (Element) document.getElementsByTagName(tag).item(0);
    }

    /** A classic script is exported with its script set, commands, timers and variables as XML. */
    @Test
    public void scriptIsExportedAsXml() throws Exception {
        s_dataAccess.beginTransaction("Write script");
        Scriptset scriptset = new Scriptset(s_dataAccess, true);
        scriptset.setName("Login");
        scriptset.setDescription("Logs in & checks the inbox");
        Script script = new Script(s_dataAccess, true);
        script.setScriptset(scriptset);
        script.setNumDevices(1);
        ScriptTimer timer = new ScriptTimer(s_dataAccess, true);
        timer.setName("Login time");
        timer.setType("Transaction");
        // The Wait element is kept because its ID is the key of the data set map below.
        ScriptElement wait = newElement(script, "Wait", "<command name=\"Wait\">\n  <Timeout>5</Timeout>\n</command>\n");
        // Both ToggleTimer elements refer to the same timer by ID, yet the export is expected to
        // list that timer once (ScriptTimers size 1).
        String timerXml = "<command name=\"ToggleTimer\">\n  <TimerID>" + timer.getID() + "</TimerID>\n</command>\n";
        newElement(script, "ToggleTimer", timerXml);
        newElement(script, "ToggleTimer", timerXml);
        ScriptVariable variable = script.newScriptVariable();
        variable.setName("user");
        variable.setIsText(true);
        s_dataAccess.commit();

        XMLScriptWriter writer = new XMLScriptWriter();
        HashMap<Integer, String> dataSets = new HashMap<Integer, String>();
        // The map goes from element ID to data set file name; the Wait element's entry is expected
        // to appear as its DataSetFile attribute.
        dataSets.put(wait.getID(), "users.csv");
        writer.setScript(script, dataSets, new HashMap<Integer, String>());
        File file = s_dataDir.newFile("login.xml");
        writer.exportScript(file.getPath(), "data");

        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        Element root = document.getDocumentElement();
        // The root must be a Script element of type mcscript, with a single space as its
        // DataSetRecordCriteria.
        assertEquals("Script", root.getTagName());
        assertEquals("mcscript", root.getAttribute("type"));
        assertEquals(" ", root.getAttribute("DataSetRecordCriteria"));
        // The ampersand in the description must come back intact after the XML writer escapes it
        // and the parser unescapes it.
        assertEquals("Logs in & checks the inbox", only(document, "Scriptset").getAttribute("description"));
        assertEquals("false", only(document, "Scriptset").getAttribute("isMonitorScript"));
        assertEquals("1", only(document, "ScriptTimers").getAttribute("size"));
        assertEquals("Login time", only(document, "ScriptTimer").getAttribute("name"));
        // Three elements are expected: Wait and the two ToggleTimers. Wait comes first, matching
        // the order of creation.
        assertEquals(3, document.getElementsByTagName("ScriptElement").getLength());
        Element first = (Element) document.getElementsByTagName("ScriptElement").item(0);
        assertEquals("Wait", first.getAttribute("scriptCommand"));
        assertEquals("users.csv", first.getAttribute("DataSetFile"));
        assertEquals("user", only(document, "ScriptVariable").getAttribute("name"));
        // No ScriptDevices entries are written, although the script's device count was set to 1.
        assertEquals("0", only(document, "ScriptDevices").getAttribute("size"));
    }

    /** An exported script is imported back into a project as a new script with the same commands and links. */
    @Test
    public void exportedScriptIsImportedBack() throws Exception {
        s_dataAccess.beginTransaction("Write script");
        Project project = new Project(s_dataAccess, true);
        project.setName("Import");
        project.setCustomer(s_dataAccess.getCustomer());
        Scriptset scriptset = new Scriptset(s_dataAccess, true);
        scriptset.setName("Send");
        Script script = new Script(s_dataAccess, true);
        script.setScriptset(scriptset);
        script.setNumDevices(1);
        ScriptElement key = newElement(script, "Key", "<command name=\"Key\"/>\n");
        newElement(script, "Wait", "<command name=\"Wait\"/>\n");
        // The branch hangs off the Key element at branch position 1 and carries its own XML data,
        // which must survive the round trip.
        ScriptBranch link = new ScriptBranch(s_dataAccess, script, true);
        link.setScript(script);
        link.setScriptElement(key);
        link.setBranchPosition(1);
        link.setXmlData("<link row=\"2\"/>");
        s_dataAccess.commit();
        XMLScriptWriter writer = new XMLScriptWriter();
        writer.setScript(script, new HashMap<Integer, String>(), new HashMap<Integer, String>());
        File file = s_dataDir.newFile("send.xml");
        writer.exportScript(file.getPath(), "");

        // The import goes into a project that held no scriptsets, so the assertions below can
        // count exactly what it added.
        new ImportScript(file, project, StudioFixture.mainFrame()).importScript(null);

        assertEquals(1, project.getScriptsets().length);
        Script imported = project.getScriptsets()[0].getLatestScript();
        ScriptElement[] elements = imported.getScriptElements();
        assertEquals(2, elements.length);
        assertEquals("Key", elements[0].getScriptCommandID());
        assertEquals("Wait", elements[1].getScriptCommandID());
        assertEquals(1, imported.getScriptBranchs().length);
        // The imported branch must point at the new ID of the imported Key element, not at the
        // exported one, which shows that links are remapped on import.
        assertEquals(elements[0].getID(), imported.getScriptBranchs()[0].getScriptElementID());
        // trim() allows for whitespace the writer or importer adds around the branch data.
        assertEquals("<link row=\"2\"/>", imported.getScriptBranchs()[0].getXmlData().trim());
    }

    /** A script file that fails to parse part way leaves nothing behind in the project. */
    @Test
    public void brokenScriptFileImportsNothing() throws Exception {
        s_dataAccess.beginTransaction("Project");
        Project project = new Project(s_dataAccess, true);
        project.setCustomer(s_dataAccess.getCustomer());
        s_dataAccess.commit();
        File file = s_dataDir.newFile("broken.xml");
        // The file is well-formed XML but its xpos is not a number. The Scriptset is read, and
        // then the import fails at the ScriptElement.
        Files.write(file.toPath(), ("<Script version=\"1.0\" numDevices=\"1\"><Scriptset name=\"Broken\" isMonitorScript=\"false\"/>"
                + "<ScriptElement elementId=\"1\" name=\"Wait\" scriptCommand=\"Wait\" xpos=\"x\" ypos=\"1\"/></Script>").getBytes("UTF-8"));

        new ImportScript(file, project, StudioFixture.mainFrame()).importScript(null);

        // No scriptset is left in the project, so the part already read was not kept.
        assertEquals(0, project.getScriptsets().length);
    }

    @Test
    public void nothingIsWrittenWithoutAScript() throws Exception {
        // The file is only pointed at, never created, so exists() tells whether the writer made
        // it.
        File file = new File(s_dataDir.getRoot(), "none.xml");

        // The writer has had no setScript call, and must then write no file.
        new XMLScriptWriter().exportScript(file.getPath(), "data");

        assertEquals(false, file.exists());
    }
}
