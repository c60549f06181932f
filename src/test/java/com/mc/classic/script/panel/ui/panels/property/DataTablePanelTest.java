package com.mc.classic.script.panel.ui.panels.property;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.StudioFixture;

public class DataTablePanelTest {

    /** The data table's check for an empty column names the column it passes to the text. */
    @Test
    public void missingDataMessageNamesTheColumn() {
        // Called only to set up the studio before the panel is built; the frame is not used.
        StudioFixture.mainFrame();
        DataTablePanel panel = new DataTablePanel();

        assertEquals("Please enter data for column user or delete column user",
                panel.formatString(Messages.MSG_COMPONENT_PLEASE_ENTER_DATA_FOR_COLUMN_0_OR_DELETE_COLUMN_1, "user", "user"));
    }
}
