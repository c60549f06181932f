/*
 * Checks that a play audio page switched from read-only back to editable enables its inputs again,
 * using the first check box found on the page as the sample.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.JCheckBox;

import org.junit.Test;

import com.mc.classic.script.panel.commands.element.PlayAudio;
import com.mc.obmodel.ScriptElement;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.InstanceCreation;

public class PlayAudioPageTest {

    /** A play audio page made read-only and then editable again can be edited again. */
    @Test
    public void pageMadeEditableAgainEnablesItsInputsAgain() throws Exception {
        PlayAudioPage page = new PlayAudioPage(new PlayAudio(null, new ScriptElement(StudioFixture.mainFrame().getDataAccess(), false), false),
                StudioFixture.newActionScript("Audio Page Project", "Play Greeting"));

        // The two calls come in a row, so the second one must undo the read-only state the first
        // one applied.
        page.setReadOnly(true);
        page.setReadOnly(false);

        // The first check box in the page's component tree, named runNextCommand here.
        Component runNextCommand = InstanceCreation.find(page, JCheckBox.class).get(0);
        assertTrue(runNextCommand.isEnabled());
    }
}
