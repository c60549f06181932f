/*
 * Creates monitors through CreateMonitor in one project shared by both tests. The first test uses
 * InstanceCreation.create() and checks the model's type, name and membership in the project. The
 * second makes a folder named in package form, types the spaced name into the new-instance dialog
 * and checks that OK is disabled. all() flattens the dialog's component tree so the name field and
 * OK button can be picked out.
 */
package com.mc.scripting.ui.monitoring.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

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
import com.mc.scripting.ui.monitoring.models.MonitorModel;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;

public class CreateMonitorTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static ProjectModel s_project;
    private static AFSDirectory s_folder;

    @BeforeClass
    public static void setUpProject() throws Exception {
        StudioFixture.mainFrame();
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        s_project = StudioFixture.newProject("Monitor Project");
        s_folder = s_project.getAFSProject().getRootDirectory().getFolder("src/" + s_project.getPackagePath().replace('.', '/'));
    }

    /** A new monitor is added to the project. */
    @Test
    public void newMonitorIsAddedToTheProject() throws Exception {
        ScriptingController<?> controller = InstanceCreation.create(
                new CreateMonitor(s_folder, s_project, null, s_project.getContext()), "Checkout Monitor");

        assertNotNull(controller);
        ContainerModel model = controller.getModel();
        assertEquals(MonitorModel.class, model.getClass());
        // The space in the typed name is kept in the model's file name.
        assertEquals("Checkout Monitor.xml", model.getName());
        assertSame(model, s_project.retrieveModel(m -> m == model));
    }

    /** A name typed with spaces is refused where a folder holds it in its package form ("Suite A" as "Suite_A"). */
    @Test
    public void nameOfAFolderWithSpacesIsTaken() throws Exception {
        // This folder stays in the shared project for the rest of the class, whichever order JUnit
        // runs the tests in.
        s_folder.createUserFolder("Suite_A");
        EditInstanceDialog dialog = new CreateMonitor(s_folder, s_project, null, s_project.getContext()).createNewInstanceDialog();
        JTextField name = null;
        JButton ok = null;
        for (Component c : all(dialog.getContentPane(), new ArrayList<Component>())) {
            // The name field is the first JTextField found, kept by the null check; the OK button
            // is the last JButton whose text is exactly "OK".
            name = name == null && c instanceof JTextField ? (JTextField) c : name;
            ok = c instanceof JButton && "OK".equals(((JButton) c).getText()) ? (JButton) c : ok;
        }
        // The button is read only after setText and dispose(), so the check relies on the dialog
        // updating it as the text changes, without the dialog ever being shown.
        name.setText("Suite A");
        dialog.dispose();

        assertFalse(ok.isEnabled());
    }

    /**
     * Adds every descendant in pre-order, containers included, to the caller's list and returns
     * that list.
     */
    private static List<Component> all(Container container, List<Component> found) {
        for (Component child : container.getComponents()) {
            found.add(child);
            if (child instanceof Container) {
                all((Container) child, found);
            }
        }
        return found;
    }
}
