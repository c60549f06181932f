/*
 * Draws a slot's location cell as a label showing the slot model's location id, or " <None> " when
 * the id is null. It logs every paint with the cell's row, column and whether it is selected.
 */
package com.mc.classic.script.panel.ui.slotconfig.ui.table;

import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigSlotModel;
import com.mc.common.Log;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DSSlotLocationTableCellRenderer extends JLabel implements TableCellRenderer {
    private static final String s_NONE = " <None> ";

    @Override
    public Component getTableCellRendererComponent(final JTable p_table, final Object p_model, final boolean p_isSelected, final boolean p_hasFocus,
            final int p_row, final int p_column) {

        // The cell value must be a SlotConfigSlotModel; any other type fails this cast.
        String locationId = ((SlotConfigSlotModel)p_model).getLocationId();
        if(locationId != null) {
            setText(locationId);
        } else {
            setText(s_NONE);
        }

        Log.info("DSSlotLocationTableCellRenderer: getTableCellRendererComponent:: [" + p_row + ", " + p_column + "] " +
                (p_isSelected ? "S" : "NS") + " --> " + getText());
        return (this);
    }

}
