/*
 * Checks the arrow-key bindings of the resource table by running their bound actions directly from
 * the input and action maps on the Swing event thread, with no real key events.
 */
package com.mc.classic.script.editor.dos.component.resource.table;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class ResourceTableTest {

    /** The down and up arrows move the selection between rows; the right arrow does nothing. */
    @Test
    public void arrowsMoveBetweenRows() throws Exception {
        // Row numbers are collected on the event thread and asserted after invokeAndWait returns.
        int[] rows = new int[3];
        SwingUtilities.invokeAndWait(() -> {
            ResourceTable table = new ResourceTable();
            // A 3-row, 2-column model; starting from row 0, down gives 1, down again gives 2, and
            // up gives 1.
            table.setModel(new DefaultTableModel(3, 2));
            table.setRowSelectionInterval(0, 0);
            rows[0] = press(table, KeyEvent.VK_DOWN);
            rows[1] = press(table, KeyEvent.VK_DOWN);
            rows[2] = press(table, KeyEvent.VK_UP);
            // The right arrow is bound to "none" in the ancestor-of-focused map.
            assertEquals("none", table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                    .get(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0)));
        });
        assertEquals(1, rows[0]);
        assertEquals(2, rows[1]);
        assertEquals(1, rows[2]);
    }

    /** Runs the action the key is bound to in the table and gives the selected row. */
    private static int press(ResourceTable table, int key) {
        // Looks the key up in the ancestor-of-focused input map, runs the action bound to that
        // name if there is one, and returns the selected row. A key with no binding or no action
        // leaves the selection as it was.
        Object binding = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke(key, 0));
        if (binding != null && table.getActionMap().get(binding) != null) {
            table.getActionMap().get(binding).actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, ""));
        }
        return table.getSelectedRow();
    }
}
