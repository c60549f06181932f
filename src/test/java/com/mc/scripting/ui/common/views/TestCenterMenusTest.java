/*
 * Tests that the right actions appear in three places: a project's context menu, the editor's
 * project menu and the proof center selector panel. It creates a project and an editor through the
 * studio fixture and the automation feature provider, then searches each component tree with
 * offers. offers matches a button whose Action or one of whose action listeners is an instance of
 * the wanted class, so it finds an action wired either way.
 */
package com.mc.scripting.ui.common.views;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JMenu;

import org.junit.Test;

import com.mc.scripting.ui.automation.AutomationFeatureProvider;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.RedeemShareCode;
import com.mc.scripting.ui.common.actions.RenameProject;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.proofcenter.actions.SubscribeToProgram;
import com.mc.scripting.ui.proofcenter.views.panels.ProofcenterSelectorPanel;
import com.mc.studio.MainFrame;

public class TestCenterMenusTest {

    /** A project's menu offers its renaming, the project menu the share code, the proof center the program's. */
    @Test
    public void renameAndShareCodesAreOffered() throws Exception {
        ProjectModel project = StudioFixture.newProject("Menu Project");
        MainFrame mainFrame = StudioFixture.mainFrame();
        AutomationFeatureProvider provider = new AutomationFeatureProvider();
        provider.initialize(mainFrame);
        // The provider has to be initialized with the main frame before it can create the editor.
        TestCenterEditorBase editor = (TestCenterEditorBase) provider.createEditor(mainFrame.getRootPanel(),
                mainFrame.getRootSelection());

        assertTrue(offers(ProjectController.create(project, project.getContext()).buildContextMenu().getPopupMenu(),
                RenameProject.class));
        assertTrue(offers(editor.buildProjectMenu().getPopupMenu(), RedeemShareCode.class));
        assertTrue(offers(new ProofcenterSelectorPanel(project.getContext()), SubscribeToProgram.class));
    }

    /**
     * Depth-first search of the container's children; returns at the first match, false if none
     * matches.
     */
    private static boolean offers(Container container, Class<?> action) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) child;
                if (action.isInstance(button.getAction())) {
                    return true;
                }
                for (ActionListener listener : button.getActionListeners()) {
                    if (action.isInstance(listener)) {
                        return true;
                    }
                }
            }
            // A JMenu is checked as a button but not descended into, so items of submenus are not
            // searched.
            if (child instanceof Container && !(child instanceof JMenu) && offers((Container) child, action)) {
                return true;
            }
        }
        return false;
    }
}
