/*
 * Builds ProofcenterEditor through ProofcenterFeatureProvider on one main frame shared by the
 * class, with the fixture's test center set up first, and checks what the editor offers. One test
 * counts the actions from createActions(); the other calls panelVisible() and uses
 * TestCenterManualEditorTest.cards() to find the shown card. Each test builds its own provider and
 * editor.
 */
package com.mc.scripting.ui.proofcenter.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.manual.views.TestCenterManualEditorTest;
import com.mc.scripting.ui.proofcenter.ProofcenterRuntimePanel;
import com.mc.scripting.ui.proofcenter.ProofcenterFeatureProvider;
import com.mc.studio.MainFrame;

public class ProofcenterEditorTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static MainFrame s_mainFrame;

    @BeforeClass
    public static void setUpStudio() {
        s_mainFrame = StudioFixture.mainFrame();
        StudioFixture.testCenter();
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
    }

    /**
     * The proof center of an account that bought nothing offers its runtime only: the program
     * editor is kept for accounts with the proof center feature.
     */
    @Test
    public void programEditorNeedsTheProofCenterFeature() throws Exception {
        ProofcenterFeatureProvider provider = new ProofcenterFeatureProvider();
        provider.initialize(s_mainFrame);
        ProofcenterEditor editor = (ProofcenterEditor) provider.createEditor(s_mainFrame.getRootPanel(),
                s_mainFrame.getRootSelection());

        List<Object> names = new ArrayList<Object>();
        // Collects each action's display name; only the names are compared, not what the actions
        // do.
        for (Action action : editor.createActions()) {
            names.add(action.getValue(Action.NAME));
        }

        // Exactly one action is expected, and its name must equal the message constant.
        assertEquals(1, names.size());
        assertEquals(Messages.MSG_COMPONENT_PROOF_CENTER_4, names.get(0));
    }

    /** Without the proof center feature the proof center opens on its runtime card, the one it adds. */
    @Test
    public void opensOnTheRuntimeWithoutTheFeature() throws Exception {
        ProofcenterFeatureProvider provider = new ProofcenterFeatureProvider();
        provider.initialize(s_mainFrame);
        ProofcenterEditor editor = (ProofcenterEditor) provider.createEditor(s_mainFrame.getRootPanel(),
                s_mainFrame.getRootSelection());

        editor.panelVisible();

        // Index 1 is the second card of the first card pane in the editor; both its type and its
        // visibility are checked.
        Component runtime = TestCenterManualEditorTest.cards(editor).getComponent(1);
        assertTrue(runtime instanceof ProofcenterRuntimePanel && runtime.isVisible());
    }
}
