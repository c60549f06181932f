/*
 * Checks that pasting a folder with its dependencies into another project copies the whole folder
 * tree. Two fresh projects are made through StudioFixture. The source's actions folder gets Outer,
 * which holds an action and the sub-folder Inner, and Inner holds a second action of the same name
 * and a plain text file. A copy clipboard naming Outer is turned by PasteInstanceWithDependencies
 * into a refactoring aimed at the target's actions folder, and RefactoringManager runs it. The
 * test then reads the target folder straight from disk.
 */
package com.mc.scripting.ui.common.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import com.mc.afsclient.AFSDirectory;
import com.mc.scripting.ui.automation.actions.CreateInterpretedAction;
import com.mc.scripting.ui.common.ScriptingClipboard;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.refactoring.RefactoringManager;

public class PasteInstanceWithDependenciesTest {

    /** A folder pasted with dependencies into another project keeps its sub-folders, under one pasted folder. */
    @Test
    public void pastedFolderKeepsItsSubFolders() throws Exception {
        ProjectModel source = StudioFixture.newProject("Paste Source");
        ProjectModel target = StudioFixture.newProject("Paste Target");
        AFSDirectory outer = actionsFolder(source).createUserFolder("Outer");
        AFSDirectory inner = outer.createUserFolder("Inner");
        InstanceCreation.create(new CreateInterpretedAction(outer, source, null, source.getContext()), "Open Mail");
        // This action has the same name as the one in Outer, so the paste must keep the two apart
        // by their folders rather than merge them.
        InstanceCreation.create(new CreateInterpretedAction(inner, source, null, source.getContext()), "Open Mail");
        // A file that is not an action shows that plain files under a sub-folder are copied too.
        inner.createNewFile("notes.txt", "", "notes".getBytes());
        AFSDirectory targetActions = actionsFolder(target);

        // No controllers are put on the clipboard. It carries only the full path of Outer and the
        // source project.
        ScriptingClipboard.ClipboardState clipboard = new ScriptingClipboard.ClipboardState(Collections.<ScriptingController<?>>emptyList(),
                Arrays.asList(outer.getFullPath()), source, ScriptingClipboard.ClipboardOperation.COPY);
        PasteInstanceWithDependencies paste = new PasteInstanceWithDependencies(clipboard, targetActions, target, target.getContext());
        new RefactoringManager(paste.createRefactoring(outer, clipboard.getOperation(), source), target.getContext()).runRefactoring(null);

        // The target's actions folder must hold exactly one entry, so the sub-folders were not
        // flattened into it.
        assertArrayEquals(new String[] { "Outer" }, targetActions.getFileHandle().list());
        File pasted = new File(targetActions.getFileHandle(), "Outer");
        // Each action sits in a folder named after it with spaces removed, holding a Java file of
        // the same name: "Open Mail" gives OpenMail/OpenMail.java.
        assertTrue(new File(pasted, "OpenMail/OpenMail.java").isFile());
        assertTrue(new File(pasted, "Inner/OpenMail/OpenMail.java").isFile());
        assertTrue(new File(pasted, "Inner/notes.txt").isFile());
    }

    /**
     * The actions folder is src, then the package path with dots turned into slashes, then
     * actions. For a package a.b that gives src/a/b/actions.
     */
    private static AFSDirectory actionsFolder(ProjectModel project) {
        return project.getAFSProject().getRootDirectory().getFolder("src/" + project.getPackagePath().replace('.', '/') + "/actions");
    }
}
