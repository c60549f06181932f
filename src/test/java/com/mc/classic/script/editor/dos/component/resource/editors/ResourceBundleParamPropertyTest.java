/*
 * Tests a macro parameter's property page against a data store kept in a temporary folder for the
 * whole class. Each test creates a parameter in a committed transaction and opens a page on it. It
 * checks which radio button is selected and which fields are enabled, changes the page, saves it
 * in a second transaction, and checks the stored type flags and default value.
 */
package com.mc.classic.script.editor.dos.component.resource.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.common.dos.ResourceID;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceBundleParameter;

public class ResourceBundleParamPropertyTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static DataAccess s_dataAccess;

    @BeforeClass
    public static void setUpDataDir() {
        // Points the data directory property at the temporary folder before DataAccess is created.
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        s_dataAccess = new DataAccess();
    }

    private static ResourceBundleParameter newParameter(boolean numeric, boolean text, String defaultValue) {
        // Every write to the store is wrapped in a begin and commit pair, and save follows the
        // same pattern around saveData.
        s_dataAccess.beginTransaction("Add macro parameter");
        ResourceBundle macro = new ResourceBundle(s_dataAccess, true);
        macro.setName("Login");
        macro.setResourceTypeID(ResourceID.MACRO.id);
        ResourceBundleParameter parameter = new ResourceBundleParameter(s_dataAccess, true);
        parameter.setResourceBundle(macro);
        parameter.setName("user");
        parameter.setIsNumeric(numeric);
        parameter.setIsText(text);
        // The parameter is Boolean exactly when it is neither numeric nor text, so each test
        // parameter has a single type flag set.
        parameter.setIsBoolean(!numeric && !text);
        parameter.setDefaultValue(defaultValue);
        s_dataAccess.commit();
        return parameter;
    }

    private static void save(ResourceBundleParamProperty page) {
        s_dataAccess.beginTransaction("Save macro parameter");
        page.saveData();
        s_dataAccess.commit();
    }

    /** A macro parameter's type and default are edited in its property page and saved to the store. */
    @Test
    public void editingTheParameterSavesTypeAndDefault() {
        ResourceBundleParameter parameter = newParameter(true, false, "5");
        ResourceBundleParamProperty page = new ResourceBundleParamProperty(parameter);
        assertEquals("user", page.getTabName());
        // For a numeric parameter only the numeric field is enabled; the text field and the
        // true/false buttons stay disabled.
        assertTrue(page.m_radioNumeric.isSelected());
        assertEquals("5", page.m_editNumeric.getText());
        assertTrue(page.m_editNumeric.isEnabled());
        assertFalse(page.m_editText.isEnabled());
        assertFalse(page.m_radioTrue.isEnabled());

        // Boolean is chosen first so that the True button is already enabled when it is clicked.
        page.m_radioBoolean.doClick();
        page.m_radioTrue.doClick();
        assertTrue(page.m_radioTrue.isEnabled());
        assertFalse(page.m_editNumeric.isEnabled());
        save(page);

        assertTrue(parameter.getIsBoolean());
        assertFalse(parameter.getIsNumeric());
        assertFalse(parameter.getIsText());
        // A Boolean default is stored as the message text for true, and a new page that reads it
        // selects True.
        assertEquals(Messages.MSG_COMPONENT_TRUE, parameter.getDefaultValue());
        assertTrue(new ResourceBundleParamProperty(parameter).m_radioTrue.isSelected());
    }

    @Test
    public void textParameterWithoutDefaultStartsEmptyAndKeepsWhatIsTyped() {
        ResourceBundleParameter parameter = newParameter(false, true, null);
        ResourceBundleParamProperty page = new ResourceBundleParamProperty(parameter);
        assertTrue(page.m_radioText.isSelected());
        // A null default is shown as an empty text field.
        assertEquals("", page.m_editText.getText());
        assertTrue(page.m_editText.isEnabled());

        page.m_editText.setText("admin");
        save(page);

        assertTrue(parameter.getIsText());
        assertFalse(parameter.getIsBoolean());
        assertEquals("admin", parameter.getDefaultValue());
    }

    @Test
    public void booleanDefaultOtherThanTrueShowsFalse() {
        ResourceBundleParameter parameter = newParameter(false, false, "yes");
        ResourceBundleParamProperty page = new ResourceBundleParamProperty(parameter);

        assertTrue(page.m_radioBoolean.isSelected());
        // A Boolean default other than the true text, here "yes", is shown as False and saved back
        // as the false text.
        assertTrue(page.m_radioFalse.isSelected());
        save(page);
        assertEquals(Messages.MSG_COMPONENT_FALSE, parameter.getDefaultValue());
    }
}
