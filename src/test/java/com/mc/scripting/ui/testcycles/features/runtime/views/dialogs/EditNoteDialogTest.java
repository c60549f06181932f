/*
 * Drives EditNoteDialog and MarkNADialog through their text area and save button fields, which the
 * test can reach because it shares their package. One main frame, made once after the data folder
 * property is set, owns every dialog.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.commons.lang.StringUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.scripting.ui.common.StudioFixture;

public class EditNoteDialogTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static MainFrame s_mainFrame;

    @BeforeClass
    public static void setUpStudio() {
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        s_mainFrame = StudioFixture.mainFrame();
    }

    /** The note of a test cycle step is edited and saved; it holds at most 250 characters. */
    @Test
    public void noteOfAStepIsSaved() {
        EditNoteDialog dialog = new EditNoteDialog(s_mainFrame);
        dialog.setNote("Crashed once");
        // setNote shows the note in the text area.
        assertEquals("Crashed once", dialog.m_textArea.getText());

        dialog.m_textArea.setText("Crashed twice");
        // doClick runs the save button's action on this thread before returning, so the note can
        // be read right after.
        dialog.m_saveButton.doClick();

        // getNote gives the text saved from the area, not the text given to setNote.
        assertEquals("Crashed twice", dialog.getNote());
        EditNoteDialog longNote = new EditNoteDialog(s_mainFrame);
        // The text is 300 characters, 50 over the limit; the check only bounds the length of the
        // saved note.
        longNote.m_textArea.setText(StringUtils.repeat("x", 300));
        longNote.m_saveButton.doClick();
        assertEquals(true, longNote.getNote().length() <= 250);
    }

    @Test
    public void closingWithoutSavingGivesNoNote() {
        EditNoteDialog dialog = new EditNoteDialog(s_mainFrame);
        // A null note shows as an empty text area.
        dialog.setNote(null);
        assertEquals("", dialog.m_textArea.getText());

        dialog.dispose();

        // Closed without a save, the dialog holds no note.
        assertNull(dialog.getNote());
    }

    @Test
    public void markingAStepNotApplicableAsksForAReason() {
        MarkNADialog dialog = new MarkNADialog(s_mainFrame);
        // The save button of this dialog shows its own text.
        assertEquals(Messages.MSG_COMPONENT_MARK_NA_2, dialog.m_saveButton.getText());

        dialog.m_textArea.setText("Feature not on this device");
        dialog.m_saveButton.doClick();

        // The reason typed is returned as the note.
        assertEquals("Feature not on this device", dialog.getNote());
    }
}
