/*
 * Checks that clearing an implementation goes through version control. The test creates a project
 * and an interpreted state "Inbox" in the package folder, and implements it as "Phone". The
 * implementation is checked in once and checked out again, then cleared through the state. The
 * last revision must be a deletion with the comment "Implementation cleared", and the file must no
 * longer be checked out.
 */
package com.mc.scripting.ui.common.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.api.versioncontrol.RevisionItem;
import com.mc.scripting.ui.automation.actions.CreateInterpretedState;
import com.mc.scripting.ui.automation.models.InterpretedStateModel;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;

public class ImplementableFileCollectionModelTest {

    /**
     * As a class rule, the data folder is deleted after the class's tests.
     */
    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    /** Clearing a checked-in implementation checks its deletion in: the history records it and the lock is released. */
    @Test
    public void clearedImplementationIsCheckedInAsDeleted() throws Exception {
        StudioFixture.mainFrame();
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        ProjectModel project = StudioFixture.newProject("Clear Project");
        // The state is created in src plus the package path with dots turned into slashes, through
        // InstanceCreation, which types "Inbox" without showing the dialog.
        InterpretedStateModel state = (InterpretedStateModel) InstanceCreation.create(new CreateInterpretedState(
                project.getAFSProject().getRootDirectory().getFolder("src/" + project.getPackagePath().replace('.', '/')),
                project, null, project.getContext()), "Inbox").getModel();
        ImplementableFileModel implementation = state.implementModel("Phone");
        VersioningSupport versioning = implementation.getVersioning();
        // Checking in and then out leaves the implementation checked out with one revision in
        // history when it is cleared.
        versioning.checkIn("first");
        versioning.checkOut();

        state.clearImplementation(implementation);

        List<RevisionItem> history = versioning.getRevisionItems();
        // The last revision must record the deletion that clearing checked in.
        RevisionItem last = history.get(history.size() - 1);
        assertTrue(last.isDeleted());
        assertEquals("Implementation cleared", last.getComment());
        assertFalse(versioning.isCheckedOut());
    }
}
