/*
 * Checks that a variable resource edited on its panel becomes implemented and is read back the
 * same way. The class rule supplies a temporary data directory that setup points the studio at
 * before the resource editor is fetched. The test fills in the panel, saves it inside a
 * transaction, rebuilds the resource from its instance, and then opens a new panel on the rebuilt
 * resource to compare the controls.
 */
package com.mc.classic.script.editor.dos.component.resource.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.classic.script.editor.dos.model.resources.Resource;
import com.mc.classic.script.editor.dos.model.resources.VariableResource;
import com.mc.common.dos.ResourceID;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ResourceBundle;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.studio.MainFrame;

public class SetVariablePanelTest {

    /**
     * A temporary directory created before the class's tests run and removed after them.
     */
    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static DataAccess s_dataAccess;

    @BeforeClass
    public static void setUpResourceEditor() throws Exception {
        MainFrame mainFrame = StudioFixture.mainFrame();
        // The data directory property is set after the main frame exists but before the resource
        // editor is fetched.
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        StudioFixture.resourceEditor();
        s_dataAccess = mainFrame.getDataAccess();
    }

    /** A variable resource is implemented in the DOS resource editor and read back from its instance. */
    @Test
    public void variableResourceIsImplementedAndReadBack() {
        s_dataAccess.beginTransaction("Add variable resource");
        // The bundle belongs to no category; only its name and its variable kind are set.
        ResourceBundle bundle = new ResourceBundle(s_dataAccess, true);
        bundle.setName("Retries");
        bundle.setResourceTypeID(ResourceID.VARIABLE.id);
        VariableResource resource = new VariableResource(bundle);
        SetVariablePanel page = new SetVariablePanel(resource);
        // A newly created instance starts out not implemented; saving the page is what marks it
        // implemented.
        assertFalse(resource.getResourceInstance().getIsImplemented());

        // Selecting the numeric radio button before typing makes the numeric field the value that
        // saveData stores.
        page.m_radioNumeric.doClick();
        page.m_editNumeric.setText("3");
        // saveData runs inside the open transaction, which the next statement commits.
        page.saveData();
        s_dataAccess.commit();

        assertTrue(resource.getResourceInstance().getIsImplemented());
        // Resource.create builds a new resource from the stored instance alone, so any value it
        // shows has gone through the instance.
        VariableResource reread = (VariableResource) Resource.create(resource.getResourceInstance());
        assertEquals("3", reread.getVariableValue());
        assertTrue(reread.getHelperVariable().getNumericValue());
        assertEquals("3", reread.getHelperVariable().getNumericText());
        SetVariablePanel reopened = new SetVariablePanel(reread);
        // The reopened page restores the numeric choice: the numeric field is enabled and the text
        // field is disabled.
        assertTrue(reopened.m_radioNumeric.isSelected());
        assertTrue(reopened.m_editNumeric.isEnabled());
        assertFalse(reopened.m_editText.isEnabled());
    }
}
