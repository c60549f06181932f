/*
 * Shows ten slots as a three-column table of slot number, associated device and device location,
 * backed by the slot models of a SlotConfigModel. Columns 1 and 2 hold the same slot model object,
 * and column 2 takes its renderer and editor from separate per-class tables instead of the table
 * defaults. When a cell edit stops, the edited value is pushed into SlotConfigControl; changing
 * the device also clears that slot's location. Property events from the SlotConfigModel refresh
 * the rows and repaint, and a right-click on a device cell opens that device's popup.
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
import java.util.Hashtable;

import javax.swing.UIDefaults;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class DSSlotTable extends AbstractSlotTable {
    /**
     * Header labels; their order must match the column indexes 0 to 2 used throughout this class.
     */
    private static final String[] s_columnNames = {
        "#",
        Messages.MSG_COMPONENT_ASSOCIATED_DEVICE,
        Messages.MSG_COMPONENT_LOCATION
    };

    /**
     * Number of slot table columns
     */
    protected static final int s_MAX_SLOTTABLE_COLUMNS = 3;

    // Slot table column is wide enough to hold the slot index
    private static final int s_WIDTH_SLOTTABLE_SLOT = 50;

    // Slot table column is wide enough to hold the name of the associated device
    // from a descriptive point of view
    private static final int s_WIDTH_SLOTTABLE_ASSOCIATEDDEVICE = 345;

    /**
     * Preferred width of the location column, the same as the device column's.
     */
    private static final int s_WIDTH_SLOTTABLE_ASSOCIATEDDEVICE_LOCATION = 345;

    // Slot table is tall enough to hold 10 slots in the default case
    private static final int s_HEIGHT_SLOTTABLE = 250;

    // Slot table row is tall enough to fit slot slot's associated device info
    private static final int s_HEIGHT_SLOTTABLE_ROW = 25;

    protected ICommonModel m_commonModel;

    protected SlotConfigModel m_slotConfigModel;
    protected SlotConfigControl m_slotConfigControl;

    protected DSSlotTableModel m_slotTableModel = null;

    /**
     * The SlotConfigModel's slot list, indexed by row; entries 0 to 9 are read, so it must hold at
     * least ten.
     */
    protected ArrayList<SlotConfigSlotModel> m_slotModels = null;

    /**
     * Renderers and editors for column 2 only, keyed by column class and kept apart from the
     * table's own default lookup.
     */
    protected Hashtable<Object, Object> m_altRenderersByColumnClass;
    protected Hashtable<Object, Object> m_altEditorsByColumnClass;

    public DSSlotTable(final ICommonModel p_commonModel, final SlotConfigModel p_slotConfigModel) {
        m_commonModel = p_commonModel;

        m_slotConfigModel = p_slotConfigModel;
        m_slotConfigControl = m_slotConfigModel.getSlotConfigControl();
        m_slotModels = m_slotConfigModel.getSlotModels();

        m_altRenderersByColumnClass = new UIDefaults();
        m_altEditorsByColumnClass = new UIDefaults();

        // The model must be in place before initialize sizes columns 0 to 2, and the property
        // listener is added only once the table is set up.
        super.setModel(m_slotTableModel = new DSSlotTableModel());
        // Initialize slot table
        initialize();
        m_slotConfigModel.addPropertyChangeListener(this);
    }

    protected void initialize() {
        setFocusable(false);

        JTableHeader header = getTableHeader();
        header.setResizingAllowed(false);
        header.setReorderingAllowed(false);

        setPreferredScrollableViewportSize(new Dimension(350, s_HEIGHT_SLOTTABLE));

        setRowSelectionAllowed(false);
        setColumnSelectionAllowed(false);

        setRowHeight(s_HEIGHT_SLOTTABLE_ROW);

        addMouseListener(this);

        setDefaultRenderer(Integer.class, new DCSlotIntegerTableCellRenderer(m_commonModel, m_slotConfigModel));
        setDefaultRenderer(SlotConfigSlotModel.class, new DCSlotModelTableCellRenderer());

        // Device cells use the SlotConfigModel's shared device-model combo box and receive its
        // checked-out verification flag.
        setDefaultEditor(SlotConfigSlotModel.class, new DCSlotModelTableCellEditor(m_commonModel, m_slotConfigModel.getDeviceModelComboBox(), m_slotConfigModel.getVerifyCheckedOut()));

        // These are registered under the same class as the defaults above, but in the alternate
        // tables, so they are used only where getCellRenderer and getCellEditor ask for column 2.
        setDeviceLocationRenderer(SlotConfigSlotModel.class, new DSSlotLocationTableCellRenderer());
        setDeviceLocationEditor(SlotConfigSlotModel.class, new DSSlotLocationTableCellEditor(m_commonModel, m_slotConfigModel.getVerifyCheckedOut(), m_slotConfigModel.getDeviceLocationComboBox()));

        // Set the column widths
        TableColumn columnSlot = null;
        // Sets preferred widths of 50, 345 and 345 for columns 0, 1 and 2.
        for(int cntr = 0; cntr < s_MAX_SLOTTABLE_COLUMNS; cntr++) {
            columnSlot = getColumnModel().getColumn(cntr);
            switch(cntr) {
                case 0 :
                    columnSlot.setPreferredWidth(s_WIDTH_SLOTTABLE_SLOT);
                    break;
                case 1:
                    columnSlot.setPreferredWidth(s_WIDTH_SLOTTABLE_ASSOCIATEDDEVICE);
                    break;
                case 2:
                    columnSlot.setPreferredWidth(s_WIDTH_SLOTTABLE_ASSOCIATEDDEVICE_LOCATION);
                    break;
            }
        }
    }

    public void mouseReleased(final MouseEvent event) {
        // Acts only on a release that is both the platform's popup trigger and button 3; every
        // other release is ignored.
        if(!event.isPopupTrigger() || event.getButton() != MouseEvent.BUTTON3) {
            return;
        }
        m_tempMousePoint.x = event.getX();
        m_tempMousePoint.y = event.getY();

        int row = rowAtPoint(m_tempMousePoint);
        int col = columnAtPoint(m_tempMousePoint);

        // Only the device column has a popup, and it opens only when that slot has a device
        // assigned.
        switch (col) {
            case 1:
                LegacyDeviceModel legacyDeviceModel = m_slotModels.get(row).getSlotDeviceModel();
                if(legacyDeviceModel != null) {
                    legacyDeviceModel.showPopup(this, m_tempMousePoint.x, m_tempMousePoint.y);
                }
                break;
        }
    }


    /**
     * Table model that manages the slot configuration data
     */
    protected class DSSlotTableModel extends AbstractSlotTableModel {
        /**
         * Fixes the table at ten rows; row n holds {n, slot model n, slot model n}, so columns 1
         * and 2 share one object.
         */
        public DSSlotTableModel() {
            super(s_columnNames, 10);

            // Set up the slot slot numbers along the y-axis and their associated device models
            for(int cntr = 10; --cntr >= 0;) {
                m_data[cntr] = new Object[] {cntr, m_slotModels.get(cntr), m_slotModels.get(cntr) };
            }
        }

        /**
         * Re-reads all ten slot models into both model columns after the SlotConfigModel's list
         * changes.
         */
        public void updateSlotModels() {
            int cntr = 10;
            while(--cntr >= 0) {
                m_data[cntr][1] = m_slotModels.get(cntr);
                m_data[cntr][2] = m_slotModels.get(cntr);
            }
        }
    }

    @Override
    public void editingStopped(final ChangeEvent event) {
        // m_editCell holds the edited row in x and the column in y; the edited value is read from
        // the table model after the superclass has handled the stop.
        super.editingStopped(event);

        if(m_editCell.y == 1) {
            // A device change also clears the slot's location, so a newly chosen device never
            // keeps the previous device's location.
            m_slotConfigControl.setSlotDeviceModel(m_editCell.x,
                ((SlotConfigSlotModel)m_slotTableModel.getValueAt(m_editCell.x, m_editCell.y)).getSlotDeviceModel());

            // Clear the associated device's location
            m_slotConfigControl.setSlotDeviceLocation(m_editCell.x, null);
        } else if(m_editCell.y == 2){
            // For the location column, the location id written by the location editor is passed to
            // the control.
            m_slotConfigControl.setSlotDeviceLocation(m_editCell.x,
                                                      ((SlotConfigSlotModel)m_slotTableModel.getValueAt(m_editCell.x, m_editCell.y)).getLocationId());
        }
        // Resets the edit cell to -1, -1 after every stop, whichever column was edited.
        m_editCell.x = m_editCell.y = -1;
    }

    @Override
    public void editingCanceled(final ChangeEvent event) {
        super.editingCanceled(event);

        m_editCell.x = m_editCell.y = -1;
    }

    public void propertyChange(final PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();
        // Only these two property names refresh the row data; every event still triggers a
        // repaint.
        if(propertyName.equals("SLOTCONFIG_MODELS_CHANGED") ||
            propertyName.equals("SLOTCONFIG_DEVICELOCATION_CHANGED")) {
            m_slotTableModel.updateSlotModels();
        }
        repaint(0);
    }

    @Override
    public TableCellRenderer getCellRenderer(final int row, final int column) {
        // Column 2 is looked up in the alternate tables; every other column falls through to the
        // usual lookup.
        if(column == 2) {
            return (getDeviceLocationRenderer(m_slotTableModel.getColumnClass(column)));
        }
        return (super.getCellRenderer(row, column));
    }

    @Override
    public TableCellEditor getCellEditor(final int row, final int column){
        if(column == 2) {
            return (getDeviceLocationEditor(m_slotTableModel.getColumnClass(column)));
        }
        return (super.getCellEditor(row, column));
    }

    private TableCellEditor getDeviceLocationEditor(final Class<?> p_columnClass) {
        if(p_columnClass == null) {
            return (null);
        }

        Object editor = m_altEditorsByColumnClass.get(p_columnClass);
        if(editor != null) {
            return ((TableCellEditor)editor);
        }
        // With no alternate editor for this class, falls back to the default editor of its
        // superclass.
        return (getDefaultEditor(p_columnClass.getSuperclass()));
    }

    private TableCellRenderer getDeviceLocationRenderer(final Class<?> p_columnClass) {
        if(p_columnClass == null) {
            return (null);
        }

        Object renderer = m_altRenderersByColumnClass.get(p_columnClass);
        if(renderer != null) {
            return ((TableCellRenderer)renderer);
        }
        // With no alternate renderer for this class, falls back to the default renderer of its
        // superclass.
        return (getDefaultRenderer(p_columnClass.getSuperclass()));
    }

    private void setDeviceLocationEditor(final Class<SlotConfigSlotModel> p_class, final DSSlotLocationTableCellEditor p_slotLocationTableCellEditor) {
        // Passing a null editor removes the entry, so column 2 then falls back to a default
        // editor.
        if(p_slotLocationTableCellEditor != null) {
            m_altEditorsByColumnClass.put(p_class, p_slotLocationTableCellEditor);
        } else {
            m_altEditorsByColumnClass.remove(p_class);
        }
    }

    private void setDeviceLocationRenderer(final Class<SlotConfigSlotModel> p_class, final DSSlotLocationTableCellRenderer p_slotLocationTableCellRenderer) {
        if(p_slotLocationTableCellRenderer != null) {
            m_altRenderersByColumnClass.put(p_class, p_slotLocationTableCellRenderer);
        } else {
            m_altRenderersByColumnClass.remove(p_class);
        }

    }
}
