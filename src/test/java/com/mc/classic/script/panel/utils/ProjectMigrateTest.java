/*
 * Checks that ProjectMigrate turns a classic project, marked with setIs50Compatible(false), into a
 * project written under the workspace folder. Each test builds the project, a scriptset with its
 * latest script and one or two Java command elements, all in one committed transaction. It then
 * runs migrateProject(null) inside a second transaction and inspects the files written. The first
 * test checks the project file, the test case class, the TestCase.xml with the step's label and
 * position, and the action. The second checks that two commands with the same name get distinct
 * action folders and classes.
 */
package com.mc.classic.script.panel.utils;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.mc.api.util.NameUtils;
import com.mc.classic.script.editor.ClassicScriptingFeatureProvider;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Project;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.Scriptset;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.studio.MainFrame;

public class ProjectMigrateTest {

    /** A classic project's script with a Java command becomes a test case, its step labelled with the command's name and at the command's place, and an action. */
    @Test
    public void scriptAndJavaCommandBecomeTestCaseAndAction() throws Exception {
        MainFrame mainFrame = StudioFixture.mainFrame();
        new ClassicScriptingFeatureProvider().initialize(mainFrame);
        DataAccess dataAccess = mainFrame.getDataAccess();
        // The whole classic project is created in this transaction and committed before migration
        // starts.
        dataAccess.beginTransaction("Classic project");
        Project project = new Project(dataAccess, true);
        project.setName("Legacy");
        // Ties the project to the customer of this data access.
        project.setCustomer(dataAccess.getCustomer());
        // False marks the project as a classic one for the migration to convert.
        project.setIs50Compatible(false);
        Scriptset scriptset = new Scriptset(dataAccess, true);
        scriptset.setName("Login");
        scriptset.setProject(project);
        Script script = new Script(dataAccess, true);
        script.setScriptset(scriptset);
        scriptset.setLatestScript(script);
        ScriptElement element = new ScriptElement(dataAccess, true);
        element.setScript(script);
        element.setName("Greet");
        element.setScriptCommandID("JavaCommand");
        // The only element, and so the start node of the script.
        element.setIsStartNode(true);
        // Position x 3, y 2 is expected back as xpos and ypos in TestCase.xml.
        element.setXPos(3);
        element.setYPos(2);
        // Minimal command XML holding only the command name.
        element.setXmlData("<command name=\"JavaCommand\">\n</command>\n");
        dataAccess.commit();

        dataAccess.beginTransaction("Migrate");
        // Migration runs inside its own transaction, committed once migrateProject has returned
        // true.
        ProjectMigrate migrate = new ProjectMigrate(project, mainFrame);
        assertTrue(migrate.migrateProject(null));
        dataAccess.commit();

        // The problem paths serve as the failure message, so a failure shows which paths went
        // wrong.
        assertTrue(migrate.getProblemPaths().toString(), migrate.getProblemPaths().isEmpty());
        // The project name "Legacy" becomes the folder "legacy__migrated_", and the same name is
        // the last segment of the package folder.
        File projectFolder = new File(NameUtils.getWorkspaceFolder(dataAccess), "legacy__migrated_");
        File packageFolder = new File(projectFolder, "src/com/local_customer/legacy__migrated_");
        assertTrue(new File(projectFolder, "project.xml").isFile());
        // The test case folder and class are named after the scriptset "Login".
        assertTrue(new File(packageFolder, "test_cases/automation/Login/Login.java").isFile());
        String testCase = new String(Files.readAllBytes(new File(packageFolder, "test_cases/automation/Login/TestCase.xml").toPath()), "UTF-8");
        assertTrue(testCase, testCase.contains("<desc>Greet</desc>"));
        assertTrue(testCase, testCase.contains("<xpos>3</xpos>") && testCase.contains("<ypos>2</ypos>"));
        // The action sits under the scriptset's name, in a folder and class named after the
        // element "Greet".
        assertTrue(new File(packageFolder, "actions/Login/Greet/Greet.java").isFile());
    }

    /** Two Java commands of one script with the same spaced name become two actions; neither overwrites the other. */
    @Test
    public void javaCommandsWithTheSameSpacedNameBecomeTwoActions() throws Exception {
        MainFrame mainFrame = StudioFixture.mainFrame();
        new ClassicScriptingFeatureProvider().initialize(mainFrame);
        DataAccess dataAccess = mainFrame.getDataAccess();
        dataAccess.beginTransaction("Classic project");
        Project project = new Project(dataAccess, true);
        project.setName("Twins");
        project.setCustomer(dataAccess.getCustomer());
        project.setIs50Compatible(false);
        Scriptset scriptset = new Scriptset(dataAccess, true);
        scriptset.setName("Login");
        scriptset.setProject(project);
        Script script = new Script(dataAccess, true);
        script.setScriptset(scriptset);
        scriptset.setLatestScript(script);
        // Two elements with the same name "Say Hi"; only the first is the start node, and the
        // second sits one row lower, at y 3.
        for (int i = 0; i < 2; i++) {
            ScriptElement element = new ScriptElement(dataAccess, true);
            element.setScript(script);
            element.setName("Say Hi");
            element.setScriptCommandID("JavaCommand");
            element.setIsStartNode(i == 0);
            element.setXPos(3);
            element.setYPos(2 + i);
            element.setXmlData("<command name=\"JavaCommand\">\n</command>\n");
        }
        dataAccess.commit();

        dataAccess.beginTransaction("Migrate");
        ProjectMigrate migrate = new ProjectMigrate(project, mainFrame);
        assertTrue(migrate.migrateProject(null));
        dataAccess.commit();

        // The project name "Twins" gives the folder "twins__migrated_".
        File packageFolder = new File(new File(NameUtils.getWorkspaceFolder(dataAccess), "twins__migrated_"),
                "src/com/local_customer/twins__migrated_");
        // "Say Hi" becomes folder "Say_Hi" and class "SayHi"; the second command with that name
        // gets suffix 1, so "Say_Hi_1" and "SayHi1", and neither file overwrites the other.
        assertTrue(new File(packageFolder, "actions/Login/Say_Hi/SayHi.java").isFile());
        assertTrue(new File(packageFolder, "actions/Login/Say_Hi_1/SayHi1.java").isFile());
    }
}
