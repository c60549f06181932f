/*
 * Shows ten slots as a table of slot number and associated device, backed by the slot models of a
 * SlotConfigModel. Ending a device edit passes the chosen device to SlotConfigControl, while an
 * edit in column 2 passes the slot's sim card instead. Column 2 gets a newly built sim card
 * renderer and editor on each request. A "SLOTCONFIG_MODELS_CHANGED" event refreshes the device
 * column, every property event repaints, and a right-click on a device cell opens that device's
 * popup.
 */
package com.mc.classic.script.panel.ui.slotconfig.ui.table;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigControl;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigSlotModel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.resource.Messages;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Slot table showing the slot number and the associated device of each slot.
 */
public class ScheduleSlotTable extends AbstractSlotTable {
    /**
     * Header labels for columns 0 and 1, matching s_MAX_SLOTTABLE_COLUMNS.
     */
    private static final String[] s_columnNames = {
        "#",
        Messages.MSG_COMPONENT_ASSOCIATED_DEVICE
    };

    /**
     * Number of slot table columns
     */
    protected static final int s_MAX_SLOTTABLE_COLUMNS = 2;

    // Slot table column is wide enough to hold the slot index
    private static final int s_WIDTH_SLOTTABLE_SLOT = 50;

    // Slot table column is wide enough to hold the name of the associated device
    // from a descriptive point of view
    private static final int s_WIDTH_SLOTTABLE_ASSOCIATEDDEVICE = 345;

    // Slot table is tall enough to hold 10 slots in the default case
    private static final int s_HEIGHT_SLOTTABLE = 250;

    // Slot table row is tall enough to fit slot slot's associated device info
    private static final int s_HEIGHT_SLOTTABLE_ROW = 25;

    protected ICommonModel m_commonModel;

    protected SlotConfigModel m_slotConfigModel;
    protected SlotConfigControl m_slotConfigControl;

    protected ScheduleSlotTableModel m_slotTableModel = null;

    /**
     * The SlotConfigModel's slot list; the rows read entries 0 to 9.
     */
    protected ArrayList<SlotConfigSlotModel> m_slotModels = null;

    public ScheduleSlotTable(final ICommonModel commonModel, final SlotConfigModel slotConfigModel) {
        m_commonModel = commonModel;

        m_slotConfigModel = slotConfigModel;
        m_slotConfigControl = m_slotConfigModel.getSlotConfigControl();
        m_slotModels = m_slotConfigModel.getSlotModels();

        // The model is set before initialize sizes its columns, and the property listener is added
        // last.
        super.setModel(m_slotTableModel = new ScheduleSlotTableModel());
        // Initialize slot table
        initialize();
        m_slotConfigModel.addPropertyChangeListener(this);
    }

    protected void initialize() {
        setFocusable(false);

        JTableHeader header = getTableHeader();
        header.setResizingAllowed(false);
        header.setReorderingAllowed(false);

        setPreferredScrollableViewportSize(new Dimension(225, s_HEIGHT_SLOTTABLE));

        setRowSelectionAllowed(false);
        setColumnSelectionAllowed(false);

        setRowHeight(s_HEIGHT_SLOTTABLE_ROW);

        addMouseListener(this);

        setDefaultRenderer(Integer.class, new DCSlotIntegerTableCellRenderer(m_commonModel, m_slotConfigModel));
        setDefaultRenderer(SlotConfigSlotModel.class, new DCSlotModelTableCellRenderer());

        // Device cells use the SlotConfigModel's shared device-model combo box and receive its
        // checked-out verification flag.
        setDefaultEditor(SlotConfigSlotModel.class, new DCSlotModelTableCellEditor(
            m_commonModel, m_slotConfigModel.getDeviceModelComboBox(), m_slotConfigModel.getVerifyCheckedOut()));

        // Set the column widths
        TableColumn columnSlot = null;
        // Preferred widths are 50 for the slot number and 345 for the device.
        for(int cntr = 0; cntr < s_MAX_SLOTTABLE_COLUMNS; cntr++) {
            columnSlot = getColumnModel().getColumn(cntr);
            switch(cntr) {
                case 0 :
                    columnSlot.setPreferredWidth(s_WIDTH_SLOTTABLE_SLOT);
                    break;
                case 1:
                    columnSlot.setPreferredWidth(s_WIDTH_SLOTTABLE_ASSOCIATEDDEVICE);
                    break;
            }
        }
    }

    /**
     * Table model that manages the slot configuration data
     */
    protected class ScheduleSlotTableModel extends AbstractSlotTableModel {
        public ScheduleSlotTableModel() {
            super(s_columnNames, 10);

            // Set up the slot slot numbers along the y-axis and their associated device models
            for(int cntr = 10; --cntr >= 0;) {
                // Each row holds the slot model at positions 1 and 2; position 2 is what the
                // column-2 editing path reads back.
                m_data[cntr] = new Object[] {cntr, m_slotModels.get(cntr), m_slotModels.get(cntr) };
            }
        }

        @Override
        public void updateSlotModels() {
            // Refreshes position 1 only; position 2 keeps the model set when the row was built.
            for(int cntr = 9; cntr >= 0; cntr--) {
                m_data[cntr][1] = m_slotModels.get(cntr);
            }
        }
    }

    @Override
    public void mouseReleased(final MouseEvent event) {
        // Ignores every release that is not both a popup trigger and button 3.
        if(!event.isPopupTrigger() || event.getButton() != MouseEvent.BUTTON3) {
            return;
        }
        m_tempMousePoint.x = event.getX();
        m_tempMousePoint.y = event.getY();

        int row = rowAtPoint(m_tempMousePoint);
        int col = columnAtPoint(m_tempMousePoint);

        switch (col) {
            case 1:
                // row comes from rowAtPoint, so the click point must lie on one of the ten rows.
                LegacyDeviceModel legacyDeviceModel = m_slotModels.get(row).getSlotDeviceModel();
                if(legacyDeviceModel != null) {
                    legacyDeviceModel.showPopup(this, m_tempMousePoint.x, m_tempMousePoint.y);
                }
                break;
        }
    }

    @Override
    public void editingStopped(final ChangeEvent event) {
        super.editingStopped(event);

        // x is the edited row and y its column; an edit in column 1 sends the chosen device to the
        // control.
        if(m_editCell.y == 1) {
            m_slotConfigControl.setSlotDeviceModel(m_editCell.x,
                ((SlotConfigSlotModel)m_slotTableModel.getValueAt(m_editCell.x, m_editCell.y)).getSlotDeviceModel());
        }

        // An edit in column 2 sends the slot's sim card to the control.
        if(m_editCell.y == 2) {
            m_slotConfigControl.setSlotSimcardModel(m_editCell.x,
                ((SlotConfigSlotModel)m_slotTableModel.getValueAt(m_editCell.x, m_editCell.y)).getSimcard());
        }
        // Resets the edit cell to -1, -1 after every stop.
        m_editCell.x = m_editCell.y = -1;
    }

    @Override
    public void editingCanceled(final ChangeEvent event) {
        super.editingCanceled(event);

        m_editCell.x = m_editCell.y = -1;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();
        // Unlike DSSlotTable, only this one property name refreshes the rows; repaint still runs
        // on every event.
        if(propertyName.equals("SLOTCONFIG_MODELS_CHANGED")) {
            m_slotTableModel.updateSlotModels();
        }

        repaint(0);
    }

    @Override
    public TableCellRenderer getCellRenderer(final int row, final int column) {
        if(column == 2) {
            // A new sim card renderer is built on every call rather than kept.
            return (new DCSlotSimcardTableCellRenderer());
        }
        return (super.getCellRenderer(row, column));
    }

    @Override
    public TableCellEditor getCellEditor(final int row, final int column){
        if(column == 2) {
            // A new editor is built on every call, given the checked-out flag, the
            // SlotConfigModel's sim card dialog and the common model.
            return (new DCSlotSimcardTableCellEditor(m_slotConfigModel.getVerifyCheckedOut(), m_slotConfigModel.getSimCardSelectDialog(), m_commonModel));
        }
        return (super.getCellEditor(row, column));
    }

}
