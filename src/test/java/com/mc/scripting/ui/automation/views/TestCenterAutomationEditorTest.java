/*
 * Opens the automation editor the way its feature provider opens it. After panelVisible, the test
 * checks that the visible card of the first DCCardPane contains no HTMLPagePanel. The find helper
 * returns the first component of a given type in depth-first order.
 */
package com.mc.scripting.ui.automation.views;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;

import org.junit.Test;

import com.mc.scripting.ui.automation.AutomationFeatureProvider;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.studio.MainFrame;
import com.mc.studio.views.frame.panes.DCCardPane;
import com.mc.ui.framework.components.panels.HTMLPagePanel;

public class TestCenterAutomationEditorTest {

    /** The automation editor opens on its scripting card, not on the welcome page. */
    @Test
    public void opensOnItsDefaultCard() throws Exception {
        MainFrame mainFrame = StudioFixture.mainFrame();
        // The Test Center is started before the provider is initialised and asked for the editor.
        StudioFixture.testCenter();
        AutomationFeatureProvider provider = new AutomationFeatureProvider();
        provider.initialize(mainFrame);
        TestCenterAutomationEditor editor = (TestCenterAutomationEditor) provider.createEditor(mainFrame.getRootPanel(),
                mainFrame.getRootSelection());

        editor.panelVisible();

        DCCardPane cards = find(editor, DCCardPane.class);
        assertNotNull(cards);
        Component shown = null;
        // If several cards are visible, the last one wins. If none is, shown stays null and the
        // find below fails with a NullPointerException.
        for (Component card : cards.getComponents()) {
            if (card.isVisible()) {
                shown = card;
            }
        }
        assertNull(find((Container) shown, HTMLPagePanel.class));
    }

    /**
     * Checks each child before its descendants, and a match at any depth ends the search; null
     * means no component of the type was found.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
