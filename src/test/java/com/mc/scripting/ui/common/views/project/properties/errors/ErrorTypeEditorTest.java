/*
 * Tests ErrorTypeEditor, the form for editing one of a project's error types, by finding its inner
 * fields and combo box through the component tree. find collects every descendant of a given type,
 * nameField takes the first text field that is not an IntegerTextField, and categories lists the
 * items of the first combo box. The tests check the round trip of an ErrorCode, a change listener,
 * category lists that stay sorted and keep the category in use, read-only editing for global
 * errors, and that a name error disables the other fields until cleared.
 */
package com.mc.scripting.ui.common.views.project.properties.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.api.project.ErrorCode;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;

public class ErrorTypeEditorTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    @BeforeClass
    public static void setUpDataDir() {
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
    }

    /**
     * Searches all descendants, including inside components that already matched, and appends to
     * found in tree order.
     */
    private static <T> List<T> find(Container container, Class<T> type, List<T> found) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                find((Container) child, type, found);
            }
        }
        return found;
    }

    /**
     * Relies on the name field being the first plain text field in tree order; the numeric fields
     * are skipped by type. Returns null if none is found.
     */
    private static JTextField nameField(ErrorTypeEditor editor) {
        for (JTextField field : find(editor, JTextField.class, new ArrayList<JTextField>())) {
            if (!(field instanceof IntegerTextField)) {
                return field;
            }
        }
        return null;
    }

    private static List<Object> categories(ErrorTypeEditor editor) {
        // Assumes the category combo box is the first combo box in the editor.
        JComboBox box = find(editor, JComboBox.class, new ArrayList<JComboBox>()).get(0);
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < box.getItemCount(); i++) {
            items.add(box.getItemAt(i));
        }
        return items;
    }

    /** An error type of the project is shown in its editor and read back as edited. */
    @Test
    public void errorTypeIsEditedAndReadBack() {
        ErrorTypeEditor editor = new ErrorTypeEditor();
        editor.setKnownCategories(Arrays.asList("Network", "Login"));
        editor.setErrorCode(new ErrorCode("Timeout", 42, 5, "Network", "No answer in time"));
        final List<String> names = new ArrayList<String>();
        editor.addChangeListener(new ErrorTypeEditor.ErrorCodeChangeListener() {
            public void nameChanged(String newName) {
                names.add(newName);
            }

            public void categoryChanged(String newCategory) {
            }

            public void contentChanged() {
            }
        });

        // Setting the field's text is enough for the editor and its listeners to see the new name.
        nameField(editor).setText("Slow answer ");

        ErrorCode edited = editor.getErrorCode();
        // getErrorCode keeps the trailing space, getSelectedName drops it: "Slow answer " against
        // "Slow answer".
        assertEquals("Slow answer ", edited.getName());
        assertEquals("Slow answer", editor.getSelectedName());
        assertEquals(42, edited.getCode());
        assertEquals(5, edited.getSeverity());
        assertEquals("Network", edited.getCategory().getName());
        assertEquals("No answer in time", edited.getDescription());
        // The listener's latest notification carries the untrimmed text.
        assertEquals("Slow answer ", names.get(names.size() - 1));
        // Categories are listed sorted, not in the order given.
        assertEquals(Arrays.<Object>asList("Login", "Network"), categories(editor));
    }

    @Test
    public void removedCategoryStaysForTheErrorThatUsesIt() {
        ErrorTypeEditor editor = new ErrorTypeEditor();
        editor.populateDefaultValues("Crash", "Stability");

        // The new list lacks Stability, but the current error uses it, so it stays selected and is
        // listed, sorted with the rest.
        editor.setKnownCategories(Arrays.asList("Network"));

        assertEquals("Stability", editor.getSelectedCategory());
        assertEquals(Arrays.<Object>asList("Network", "Stability"), categories(editor));
    }

    @Test
    public void reservedGlobalErrorIsReadOnlyAndKeepsUserCategoryAway() {
        ErrorTypeEditor editor = new ErrorTypeEditor();
        editor.setKnownCategories(Arrays.asList("MAM Global Errors", "MAM User Errors", "Network"));
        ErrorCode global = new ErrorCode("App crashed", 7, 6, "MAM Global Errors", "The app stopped");
        editor.setErrorCode(global);

        // With a global error the name becomes read-only and the user-errors category is dropped
        // from the choices.
        editor.setEditableOption(global);

        assertFalse(nameField(editor).isEditable());
        assertEquals(Arrays.<Object>asList("MAM Global Errors", "Network"), categories(editor));

        ErrorTypeEditor userEditor = new ErrorTypeEditor();
        userEditor.setKnownCategories(Arrays.asList("MAM Global Errors", "MAM User Errors"));
        // A user error keeps the name editable and is offered only the user-errors category.
        userEditor.setEditableOption(new ErrorCode("Login refused", 8, 4, "MAM User Errors", ""));
        assertTrue(nameField(userEditor).isEditable());
        assertEquals(Arrays.<Object>asList("MAM User Errors"), categories(userEditor));
    }

    @Test
    public void invalidNameLocksTheOtherFieldsUntilCleared() {
        ErrorTypeEditor editor = new ErrorTypeEditor();
        editor.populateDefaultValues();

        // A name error marks the name invalid and disables the category box; passing null clears
        // both.
        editor.setNameError("Name already used");
        assertFalse(editor.hasValidName());
        assertFalse(find(editor, JComboBox.class, new ArrayList<JComboBox>()).get(0).isEnabled());

        editor.setNameError(null);
        assertTrue(editor.hasValidName());
        assertTrue(find(editor, JComboBox.class, new ArrayList<JComboBox>()).get(0).isEnabled());
    }
}
