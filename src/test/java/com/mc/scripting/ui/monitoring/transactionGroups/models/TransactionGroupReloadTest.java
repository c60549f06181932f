/*
 * Creates transaction groups in fresh projects, then loads each project a second time from the
 * same files through a new project manager and checks what the group holds. The reload helper
 * builds an AFSProjectManager on the parent of the project's root directory, opens the project
 * read-write by its ID, the user's ID and its name, and calls loadContent. A second helper finds
 * the transactions folder under the package path. Each test makes its own project, so the two
 * tests share no models.
 */
package com.mc.scripting.ui.monitoring.transactionGroups.models;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSProjectManager;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.monitoring.transactionGroups.actions.CreateTransactionGroup;
import com.mc.scripting.ui.monitoring.transactionGroups.controllers.TransactionGroupController;
import com.mc.scripting.ui.monitoring.transactions.actions.CreateTransaction;
import com.mc.scripting.ui.monitoring.transactions.models.TransactionModel;

public class TransactionGroupReloadTest {

    /** A project loaded again (as after a restart) has the group with the transactions made in it. */
    @Test
    public void groupKeepsItsTransactionsWhenTheProjectIsLoadedAgain() throws Exception {
        // The project name differs from the other test's, so each test works in its own project.
        ProjectModel project = StudioFixture.newProject("Reload Project");
        ScriptingContext context = project.getContext();
        AFSDirectory folder = transactionsFolder(project);
        // The group controller is passed to each CreateTransaction below, so the transactions are
        // made inside this group.
        TransactionGroupController group = (TransactionGroupController) InstanceCreation.create(
                new CreateTransactionGroup(folder, project, null, context), "Shop");
        // named so that they are listed before the group's own Shop.xml in its folder
        InstanceCreation.create(new CreateTransaction(folder, project, null, context, group), "Basket");
        InstanceCreation.create(new CreateTransaction(folder, project, null, context, group), "Pay");

        ProjectModel reloaded = reload(project);

        List<String> names = new ArrayList<String>();
        // Every group model in the reloaded project is scanned and the child transaction names of
        // each are gathered.
        for (ContainerModel model : reloaded.retrieveModels(m -> m instanceof TransactionGroupModel)) {
            for (TransactionModel transaction : ((TransactionGroupModel) model).getChildTransactions()) {
                names.add(transaction.getName());
            }
        }
        // Sorting by natural order with a null comparator makes the check independent of the order
        // in which the group lists its children. The names keep their ".xml" suffix.
        names.sort(null);
        assertEquals("[Basket.xml, Pay.xml]", names.toString());
    }

    /** A group's settings saved to its descriptor are its data again when the project is loaded again. */
    @Test
    public void groupKeepsItsSettingsWhenTheProjectIsLoadedAgain() throws Exception {
        ProjectModel project = StudioFixture.newProject("Reload Settings Project");
        ScriptingContext context = project.getContext();
        AFSDirectory folder = transactionsFolder(project);
        TransactionGroupController group = (TransactionGroupController) InstanceCreation.create(
                new CreateTransactionGroup(folder, project, null, context), "Checkout");
        // A fresh data object carries only the threshold. No separate save follows, so the test
        // relies on setNewTransactionGroupData alone to get the value into the project's files.
        TransactionGroupData data = new TransactionGroupData();
        data.setThreshold(30);
        group.getModel().setNewTransactionGroupData(data);

        ProjectModel reloaded = reload(project);

        // This project holds a single group, so the first group model found is the Checkout group.
        TransactionGroupModel model = (TransactionGroupModel) reloaded.retrieveModel(m -> m instanceof TransactionGroupModel);
        assertEquals(30, model.getTransactionGroupData().getThreshold());
    }

    /**
     * For example, a package path "a.b" gives "src/a/b/transactions".
     */
    private static AFSDirectory transactionsFolder(ProjectModel project) {
        return project.getAFSProject().getRootDirectory()
                .getFolder("src/" + project.getPackagePath().replace('.', '/') + "/transactions");
    }

    /** Loads the project again from its files, as a restart does. */
    private static ProjectModel reload(ProjectModel project) throws Exception {
        ScriptingContext context = project.getContext();
        // The manager is built on the directory above the project's root, with the user name
        // "User".
        AFSProjectManager projects = new AFSProjectManager(context.getDataAccess().getDataNetwork(), "User",
                project.getAFSProject().getRootDirectory().getFileHandle().getParent());
        // The project is opened read-write by its ID, the current user's ID and its name. The
        // original OB project object and the same context are reused.
        ProjectModel reloaded = ProjectModel.load(projects.initReadWriteProject(project.getOBProjectID(),
                context.getDataAccess().getMuser().getID(), project.getName()), project.getObProject(), context);
        // Content is loaded with a null argument before the project is returned, because the tests
        // query its models straight away.
        reloaded.loadContent(null);
        return reloaded;
    }
}
