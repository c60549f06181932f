/*
 * Tests ContentUpdator, which rewrites names and paths inside a file's text when a test case or
 * folder is renamed or moved. Each test builds an updator on a fixed text, calls one or more
 * update methods, and compares the returned counts and getContent with the expected text. The
 * counts are numbers of replacements, so they also show which occurrences were touched and which
 * were left. Two tests check that the update ends when the new text contains the old one.
 */
package com.mc.scripting.ui.common.models.refactoring;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ContentUpdatorTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    @BeforeClass
    public static void setUpDataDir() {
        // Set once for the class, before any updator is created.
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
    }

    /** Renaming a test case rewrites the references to it in the project's files, and nothing else. */
    @Test
    public void renamingATestCaseRewritesItsReferences() {
        ContentUpdator updator = new ContentUpdator("package tests.login;\n"
                + "import tests.login.Login;\n"
                + "public class Login extends Testcase {\n"
                + "    LoginPage m_page = new LoginPage();\n"
                + "    Login() { }\n"
                + "}\n"
                + "<file path=\"/src/tests/login/Login.java\"/>\n");

        // Two matches: the dotted import tests.login.Login and the slashed file path
        // /src/tests/login/Login.java, so a slash path also matches its dotted form.
        assertEquals(2, updator.updateReferences("tests/login/Login", "tests/login/SignIn"));
        // Two matches: the class name and the constructor; LoginPage is left alone, so only whole
        // names are replaced.
        assertEquals(2, updator.updateNames("Login", "SignIn"));

        assertEquals("package tests.login;\n"
                + "import tests.login.SignIn;\n"
                + "public class SignIn extends Testcase {\n"
                + "    LoginPage m_page = new LoginPage();\n"
                + "    SignIn() { }\n"
                + "}\n"
                + "<file path=\"/src/tests/login/SignIn.java\"/>\n", updator.getContent());
    }

    @Test
    public void movingAFolderRewritesThePackage() {
        ContentUpdator updator = new ContentUpdator("package tests.login;\nimport tests.login.Page;\n");

        // Every path that begins with tests/login, in dotted form too, gets the new prefix: the
        // package line and the import both change.
        updator.updatePartialReferences("tests/login", "tests/auth");

        assertEquals("package tests.auth;\nimport tests.auth.Page;\n", updator.getContent());
    }

    /**
     * The timeout fails the test if rewriting loops; the new path archive/tests/login still
     * contains the old one, so a replacement that searched its own output again would never end.
     */
    @Test(timeout = 10000)
    public void movingAFolderIntoAnArchiveFolderEnds() {
        ContentUpdator updator = new ContentUpdator("package tests.login;\nimport tests.login.Page;\n");

        updator.updatePartialReferences("tests/login", "archive/tests/login");

        assertEquals("package archive.tests.login;\nimport archive.tests.login.Page;\n", updator.getContent());
    }

    @Test
    public void replacingByALongerTextContainingTheOldOneEnds() {
        ContentUpdator updator = new ContentUpdator(" Login Login ");

        // Two replacements, one for each Login, although the new text LoginLogin itself contains
        // Login.
        assertEquals(2, updator.update("Login", "LoginLogin"));
        assertEquals(" LoginLogin LoginLogin ", updator.getContent());
        // Replacing a name by itself counts as no change.
        assertEquals(0, updator.updateNames("LoginLogin", "LoginLogin"));
    }
}
