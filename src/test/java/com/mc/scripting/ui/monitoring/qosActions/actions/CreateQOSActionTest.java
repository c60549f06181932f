/*
 * Creates alerts (QOS action models) through the creation action and checks that their settings
 * survive being written and read back. Class setup opens the main frame fixture, points the studio
 * data directory at a temporary folder, creates one project and resolves its package source
 * folder. All three tests share that project and folder, so each alert gets its own name. One test
 * also edits an alert through a QOSActionEditor built on the controller that creation returns.
 */
package com.mc.scripting.ui.monitoring.qosActions.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.afsclient.AFSDirectory;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.monitoring.qosActions.controllers.QOSActionController;
import com.mc.scripting.ui.monitoring.qosActions.models.QOSActionData;
import com.mc.scripting.ui.monitoring.qosActions.models.QOSActionModel;
import com.mc.scripting.ui.monitoring.qosActions.views.components.QOSActionEditor;

public class CreateQOSActionTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static ProjectModel s_project;
    private static AFSDirectory s_folder;

    /**
     * The main frame is opened and the data directory property is set before newProject is called.
     */
    @BeforeClass
    public static void setUpProject() throws Exception {
        StudioFixture.mainFrame();
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        s_project = StudioFixture.newProject("Alert Project");
        // The package path becomes folders under src. For example, a package path "a.b" gives
        // "src/a/b".
        s_folder = s_project.getAFSProject().getRootDirectory().getFolder("src/" + s_project.getPackagePath().replace('.', '/'));
    }

    /** A new alert (QOS action) is added to the project; its settings are written to its file and read back. */
    @Test
    public void newAlertIsAddedToTheProject() throws Exception {
        // InstanceCreation.create runs the action with the name "Page Down", and the model it
        // makes is named "Page Down.xml".
        ScriptingController<?> controller = InstanceCreation.create(
                new CreateQOSAction(s_folder, s_project, null, s_project.getContext()), "Page Down");

        assertNotNull(controller);
        ContainerModel model = controller.getModel();
        assertEquals(QOSActionModel.class, model.getClass());
        assertEquals("Page Down.xml", model.getName());
        // The identity predicate shows that the project holds this exact model instance, not just
        // an equal one.
        assertSame(model, s_project.retrieveModel(m -> m == model));

        QOSActionModel alert = (QOSActionModel) model;
        QOSActionData data = alert.getQOSActionData();
        data.setShouldSendEmail(true);
        data.setEmailAddress("ops@example.com");
        data.setEmailSubject("Checkout is down");
        data.setEmailFrequency(15);
        data.setShouldRerunScript(true);
        // The edited data is handed back to the model and updateContent runs before the data is
        // fetched again. The checks below then read the values after that round trip.
        alert.setNewQOSActionData(data);
        alert.updateContent();

        QOSActionData reread = alert.getQOSActionData();
        assertTrue(reread.isShouldSendEmail());
        assertEquals("ops@example.com", reread.getEmailAddress());
        assertEquals("Checkout is down", reread.getEmailSubject());
        assertEquals(15, reread.getEmailFrequency());
        assertTrue(reread.isShouldRerunScript());
        // The short path stored in the data matches the model's path relative to the project.
        assertEquals(alert.getRelativePath(), reread.getShortPath());
    }

    /** An alert that sends SNMP keeps its SNMP server when its file is read back. */
    @Test
    public void snmpServerOfAnAlertIsReadBack() throws Exception {
        QOSActionModel alert = (QOSActionModel) InstanceCreation.create(
                new CreateQOSAction(s_folder, s_project, null, s_project.getContext()), "Trap Ops").getModel();
        QOSActionData data = alert.getQOSActionData();
        data.setShouldSendSnmp(true);
        // The server ID is compared only with itself after updateContent runs.
        data.setSNMPServerID(7);
        alert.setNewQOSActionData(data);
        alert.updateContent();

        assertTrue(alert.getQOSActionData().isShouldSendSnmp());
        assertEquals(7, alert.getQOSActionData().getSNMPServerID());
    }

    /** An alert that overrides the error severity keeps the override when a field of it is edited. */
    @Test
    public void editingAnAlertKeepsItsSeverityOverride() throws Exception {
        // The cast assumes creation returns a QOSActionController for this action.
        QOSActionController controller = (QOSActionController) InstanceCreation.create(
                new CreateQOSAction(s_folder, s_project, null, s_project.getContext()), "Severe");
        QOSActionData data = ((QOSActionModel) controller.getModel()).getQOSActionData();
        data.setShouldOverrideErrorSeverity(true);
        // The editor is built directly over the controller and the data whose override flag is
        // already set.
        QOSActionEditor editor = new QOSActionEditor(s_project, controller, null, data, s_project.getContext());

        editor.saveData();

        assertTrue(editor.getQOSActionData().isShouldOverrideErrorSeverity());
    }
}
