package com.mc.scripting.ui.monitoring.transactionGroups.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.mc.afsclient.AFSDirectory;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.monitoring.transactionGroups.models.TransactionGroupModel;

/**
 * This test builds its own project rather than sharing one per class.
 */
public class CreateTransactionGroupTest {

    /** A new transaction group is added to the project as a group model in its own folder. */
    @Test
    public void newTransactionGroupIsAddedToTheProject() throws Exception {
        ProjectModel project = StudioFixture.newProject("Group Project");
        // The group is created inside the transactions subfolder of the package folder.
        AFSDirectory folder = project.getAFSProject().getRootDirectory()
                .getFolder("src/" + project.getPackagePath().replace('.', '/') + "/transactions");

        ContainerModel model = InstanceCreation.create(
                new CreateTransactionGroup(folder, project, null, project.getContext()), "Shop").getModel();

        assertEquals(TransactionGroupModel.class, model.getClass());
        // a group is a folder of its own, beside the transactions of its folder
        assertEquals("Shop", ((TransactionGroupModel) model).getDirectory().getDirectoryName());
        // The identity predicate proves the project holds this exact instance.
        assertSame(model, project.retrieveModel(m -> m == model));
    }
}
