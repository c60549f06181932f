/*
 * Checks that an error set while projects load is still shown after loading is turned off. It does
 * so by searching the panel's component tree for a label with the error text.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.project;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.mc.scripting.ui.common.StudioFixture;

public class ProjectSelectorPanelTest {

    /** An error reported while the projects load stays shown once the loading ends, as the runtime models report it. */
    @Test
    public void loadingErrorStaysShown() throws Exception {
        ProjectSelectorPanel panel = new ProjectSelectorPanel(StudioFixture.testCenter().getContext());

        panel.setLoadingProjects(true);
        panel.setLoadingProjectsError("Nothing to show");
        panel.setLoadingProjects(false);
        // Waits until the event thread has run everything queued before this empty task, including
        // any updates the setters above may have queued.
        SwingUtilities.invokeAndWait(() -> { });

        assertTrue(shows(panel, "Nothing to show"));
    }

    /**
     * A depth-first search of every nested child; Swing components are containers too, so this
     * reaches labels inside any panel.
     */
    private static boolean shows(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof JLabel && text.equals(((JLabel) child).getText())) {
                return true;
            }
            if (child instanceof Container && shows((Container) child, text)) {
                return true;
            }
        }
        return false;
    }
}
