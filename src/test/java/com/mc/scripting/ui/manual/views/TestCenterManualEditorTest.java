/*
 * Builds the manual test case editor through MTCMFeatureProvider on the fixture's main frame and
 * checks which card it shows after panelVisible(). cards() is a public helper, also used by the
 * proof center editor test, that finds the first card pane in a component tree.
 */
package com.mc.scripting.ui.manual.views;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import org.junit.Test;

import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.manual.MTCMFeatureProvider;
import com.mc.studio.MainFrame;
import com.mc.studio.views.frame.panes.DCCardPane;

public class TestCenterManualEditorTest {

    /** The test case manager opens on its test case editor, the card added after the welcome page. */
    @Test
    public void opensOnTheTestCaseEditor() throws Exception {
        MainFrame mainFrame = StudioFixture.mainFrame();
        StudioFixture.testCenter();
        MTCMFeatureProvider provider = new MTCMFeatureProvider();
        provider.initialize(mainFrame);
        TestCenterManualEditor editor = (TestCenterManualEditor) provider.createEditor(mainFrame.getRootPanel(),
                mainFrame.getRootSelection());

        editor.panelVisible();

        // Index 1 is the second card of the first DCCardPane found.
        assertTrue(cards(editor).getComponent(1).isVisible());
    }

    /**
     * Depth-first search returning the first DCCardPane; a card pane nested inside a found one is
     * never reached. When the tree holds none it returns null, so a caller's getComponent() then
     * throws NullPointerException.
     */
    public static DCCardPane cards(Container container) {
        for (Component child : container.getComponents()) {
            DCCardPane found = child instanceof DCCardPane ? (DCCardPane) child
                    : child instanceof Container ? cards((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
