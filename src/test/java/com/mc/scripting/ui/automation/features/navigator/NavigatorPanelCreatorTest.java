/*
 * Builds a project with one Java state and one Java action, compiles it, loads the compiled
 * classes and asks a NavigatorPanelCreator for a state card with the action's card added. The test
 * then walks the card's Swing tree and collects label texts and button tooltips in tree order. It
 * compares them with the names given when the state and the action were created.
 */
package com.mc.scripting.ui.automation.features.navigator;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSProject;
import com.mc.api.action.Action;
import com.mc.api.state.State;
import com.mc.scripting.ui.automation.actions.CreateJavaAction;
import com.mc.scripting.ui.automation.actions.CreateJavaState;
import com.mc.scripting.ui.automation.features.navigator.panels.NavigatorStatePanel;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.BuildProject;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.models.ActionContainer;
import com.mc.scripting.ui.common.models.StateContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;

public class NavigatorPanelCreatorTest {

    /** A detected Java state's card and its action's card and tooltip name them as the studio does. */
    @Test
    public void cardsNameJavaStatesAndActionsWithoutExtension() throws Exception {
        ProjectModel project = StudioFixture.newProject("Nav Cards");
        AFSProject afsProject = project.getAFSProject();
        StateContainer home = (StateContainer) InstanceCreation.create(new CreateJavaState(afsProject.findDirectory(
                AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_STATES), project, null, project.getContext()), "Home Screen").getModel();
        ActionContainer open = (ActionContainer) InstanceCreation.create(new CreateJavaAction(afsProject.findDirectory(
                AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_ACTION), project, null, project.getContext()), "Open Menu").getModel();
        // The build must run before the class loader is made, because loadClass below reads the
        // compiled classes from the project's "classes" folder.
        new BuildProject(project, project.getContext()).buildProject(project.getContext().getOutputReciever(), null);
        // The test's own class loader is the parent, so by parent-first delegation the compiled
        // classes see the same State and Action types as this code; otherwise the casts below
        // would throw ClassCastException.
        ClassLoader classes = new URLClassLoader(new URL[] { new File(project.getAbsolutePath(), "classes").toURI().toURL() },
                getClass().getClassLoader());
        NavigatorPanelCreator creator = new NavigatorPanelCreator(new NavigatorModel(project, project.getContext()), project);

        NavigatorStatePanel card = creator.createStatePanel((State) classes.loadClass(home.getStateClass()).newInstance());
        creator.addActionPanels(card, Collections.singleton((Action) classes.loadClass(open.getScriptClass()).newInstance()));
        // invokeAndWait with an empty task returns only after the event queue has handled
        // everything posted before it, so work the creator queued on the event thread is finished
        // before the tree is read.
        SwingUtilities.invokeAndWait(() -> { });

        List<String> texts = new ArrayList<String>();
        collect(card, texts);
        // The expected order is the order collect meets them: the state's label, then the action
        // button's tooltip, then the action's label.
        assertEquals("[Home Screen, Execute Open Menu, Open Menu]", texts.toString());
    }

    /**
     * Depth-first walk: for each child it adds a non-empty label text, then a button's tooltip,
     * then searches inside the child. Labels with null or empty text are skipped, and a button
     * without a tooltip adds nothing.
     */
    private static void collect(Container container, List<String> texts) {
        for (Component child : container.getComponents()) {
            if (child instanceof JLabel && ((JLabel) child).getText() != null && !((JLabel) child).getText().isEmpty()) {
                texts.add(((JLabel) child).getText());
            }
            if (child instanceof AbstractButton && ((AbstractButton) child).getToolTipText() != null) {
                texts.add(((AbstractButton) child).getToolTipText());
            }
            // Swing components are all Containers, so this recursion reaches labels and buttons
            // nested at any depth inside panels.
            if (child instanceof Container) {
                collect((Container) child, texts);
            }
        }
    }
}
