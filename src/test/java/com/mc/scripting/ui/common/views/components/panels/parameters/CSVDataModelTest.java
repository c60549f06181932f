/*
 * Tests CSVDataModel, the table model of a test case parameter's data set that is kept as CSV text
 * or a CSV file. newDataset builds two data columns, user and greeting, with two rows; the model
 * puts a read-only row number column "#" at index 0, so data columns start at 1. The tests check
 * the table view, the round trip through CSV text and a file, removing and renaming columns and
 * rows, and that a failed load leaves the data as it was.
 */
package com.mc.scripting.ui.common.views.components.panels.parameters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSVDataModelTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    @BeforeClass
    public static void setUpDataDir() {
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
    }

    private static CSVDataModel newDataset() {
        CSVDataModel model = new CSVDataModel();
        // Header names are added before any row, giving columns 1 and 2.
        model.addRowHeader("user");
        model.addRowHeader("greeting");
        model.addRow();
        model.setValueAt("anna", 0, 1);
        // The quotes and comma check that CSV writing and reading keep such a value intact.
        model.setValueAt("Hello, \"Anna\"", 0, 2);
        model.addRow();
        model.setValueAt("bob", 1, 1);
        model.setValueAt("Hi", 1, 2);
        return model;
    }

    /** The data set of a test case parameter is edited as a table and kept as CSV text. */
    @Test
    public void datasetIsEditedAndKeptAsCsv() {
        CSVDataModel model = newDataset();
        assertEquals(3, model.getColumnCount());
        assertEquals("#", model.getColumnName(0));
        assertEquals("greeting", model.getColumnName(2));
        // Row numbers in column 0 start at 1: row index 1 shows "2".
        assertEquals("2", model.getValueAt(1, 0));
        assertFalse(model.isCellEditable(0, 0));

        CSVDataModel loaded = new CSVDataModel();
        // The loaded model takes its headers and rows from the text alone.
        loaded.fromCSVString(model.toCSVString());

        assertEquals(2, loaded.getRowCount());
        assertEquals("user", loaded.getColumnName(1));
        assertEquals("Hello, \"Anna\"", loaded.getValueAt(0, 2));
        assertEquals("bob", loaded.getValueAt(1, 1));
    }

    @Test
    public void datasetIsSavedToAndReadFromAFile() throws Exception {
        File file = new File(s_dataDir.getRoot(), "users.csv");
        newDataset().saveCSVFile(file);

        CSVDataModel loaded = new CSVDataModel();
        loaded.setCSVFile(file);

        assertEquals(2, loaded.getRowCount());
        assertEquals("Hi", loaded.getValueAt(1, 2));
    }

    @Test
    public void removingAColumnOrRowKeepsTheRest() {
        CSVDataModel model = newDataset();

        // Removes user, so greeting moves to column 1; renameColumn then refers to that new
        // position.
        model.deleteColumn(1);
        // Removes anna's row, leaving bob's row at index 0.
        model.deleteRow(0);
        model.renameColumn(1, "message");

        assertEquals(2, model.getColumnCount());
        assertEquals("message", model.getColumnName(1));
        assertEquals(1, model.getRowCount());
        assertEquals("Hi", model.getValueAt(0, 1));
    }

    @Test
    public void datasetWithoutColumnsShowsNoColumnAndEditsOfTheNumberAreIgnored() {
        CSVDataModel model = new CSVDataModel();
        // An empty model shows no columns at all, not even the "#" column.
        assertEquals(0, model.getColumnCount());

        CSVDataModel dataset = newDataset();
        dataset.setValueAt("3", 0, 0);
        // The write to column 0 was ignored; the row number and the data column keep their values.
        assertEquals("1", dataset.getValueAt(0, 0));
        assertEquals("anna", dataset.getValueAt(0, 1));
    }

    @Test
    public void unreadableCsvKeepsTheCurrentData() throws Exception {
        CSVDataModel model = newDataset();
        try {
            // The exception is allowed and swallowed; the point is that the current data survives
            // the failure.
            model.setCSVFile(new File(s_dataDir.getRoot(), "missing.csv"));
        } catch (Exception e) {
            // expected: the file does not exist
        }

        assertEquals(2, model.getRowCount());
        assertEquals("anna", model.getValueAt(0, 1));
    }
}
