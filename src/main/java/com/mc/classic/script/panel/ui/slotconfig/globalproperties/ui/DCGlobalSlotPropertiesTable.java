/*
 * Shows the ten slots as a two-column table. Column 0 holds the slot number and column 1 a colour
 * button backed by that slot's DCColorModel. When a colour edit is committed, the new colour is
 * passed to the control. The model then fires SLOT_COLORS_CHANGED, and the table re-reads the
 * model's colour models and repaints. The table also listens to the dialog's opacity model so the
 * colour editor creates colours with the current opacity.
 */
package com.mc.classic.script.panel.ui.slotconfig.globalproperties.ui;

import com.mc.classic.script.panel.ui.slotconfig.globalproperties.model.GlobalSlotPropertiesControl;
import com.mc.classic.script.panel.ui.slotconfig.globalproperties.model.GlobalSlotPropertiesModel;
import com.mc.classic.ui.components.button.colorbutton.table.DCColorButtonTableCellEditor;
import com.mc.classic.ui.components.button.colorbutton.table.DCColorButtonTableCellRenderer;
import com.mc.classic.ui.components.model.color.DCColorModel;
import com.mc.common.resource.Messages;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.BoundedRangeModel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class DCGlobalSlotPropertiesTable extends JTable implements ChangeListener, PropertyChangeListener
{
	private static final int                          s_MAX_SLOTTABLE_COLUMNS       = 2;
    private static final int                          s_WIDTH_SLOTTABLE_SLOT        = 35;
    private static final int                          s_WIDTH_SLOTTABLE_COLOR       = 95;
    private static final int                          s_HEIGHT_SLOTTABLE            = 250;
    private static final int                          s_HEIGHT_SLOTTABLE_ROW        = 25;
    private static final Dimension                    s_DEFAULT_COLORBUTTON_DIM     = new Dimension(50, 15);

    private GlobalSlotPropertiesModel                 m_globalSlotPropertiesModel;
    private GlobalSlotPropertiesControl               m_globalSlotPropertiesControl;
    private DCColorButtonTableCellEditor              m_dcColorButtonEditor;
    private BoundedRangeModel                         m_opacityModel;
    private GlobalSlotPropertiesTableModel            m_globalSlotPropertiesTableModel;
    private ArrayList                                 m_slotColorModels;
    /**
     * Row and column of the cell being edited, kept in x and y. A value of -1 means no edit is in
     * progress. editingStopped reads this cell to know which slot to update.
     */
    private Point                                     m_editCell                    = new Point(-1,-1);
    
    public DCGlobalSlotPropertiesTable(Window parentWindow, GlobalSlotPropertiesModel slotConfigModel , BoundedRangeModel opacityModel)
    {
        m_globalSlotPropertiesModel         = slotConfigModel;
        m_globalSlotPropertiesControl       = m_globalSlotPropertiesModel.getGlobalSlotPropertiesControl();
        this.m_opacityModel                 = opacityModel;
        m_slotColorModels                   = m_globalSlotPropertiesModel.getSlotColorModels();
        
        // The table model must be set before initialize(). initialize() reads columns 0 and 1 from
        // the column model, which is built from this table model.
        setModel(m_globalSlotPropertiesTableModel = new GlobalSlotPropertiesTableModel());
        // The editor starts with the opacity the slider holds now. stateChanged keeps it in step
        // with later slider moves.
        m_dcColorButtonEditor = new DCColorButtonTableCellEditor(parentWindow, opacityModel.getValue(), s_DEFAULT_COLORBUTTON_DIM);
        initialize();
        m_opacityModel.addChangeListener(this);
        m_globalSlotPropertiesModel.addPropertyChangeListener(this);
    }

    private void initialize()
    {
        this.setFocusable(false);
        this.getTableHeader().setResizingAllowed(false);
        this.getTableHeader().setReorderingAllowed(false);
        this.setPreferredScrollableViewportSize(new Dimension(130,s_HEIGHT_SLOTTABLE));
        this.setRowSelectionAllowed(false);
        this.setColumnSelectionAllowed(false);
        this.setRowHeight(s_HEIGHT_SLOTTABLE_ROW);
        // getColumnClass gives DCColorModel for column 1, so this renderer and the editor below
        // apply only to the colour column.
        this.setDefaultRenderer(DCColorModel.class, new DCColorButtonTableCellRenderer(s_DEFAULT_COLORBUTTON_DIM));
        this.setDefaultEditor(DCColorModel.class, m_dcColorButtonEditor);         

        TableColumn columnSlot = null;
        for (int cntr = 0; cntr < s_MAX_SLOTTABLE_COLUMNS; cntr++)
        {
            columnSlot = this.getColumnModel().getColumn(cntr);
            switch (cntr)
            {
                case 0: columnSlot.setPreferredWidth(s_WIDTH_SLOTTABLE_SLOT);
                        break;
                case 1: columnSlot.setPreferredWidth(s_WIDTH_SLOTTABLE_COLOR);
                        break;
	    	} 
    	}
    }
    
    public boolean editCellAt(int row, int col)
    {
    	// Commits any edit already open first. If the current editor refuses to stop, the new edit
    	// is not started and false is returned.
    	if (cellEditor != null && !cellEditor.stopCellEditing())
    		return false;
    	// Recorded before the super call so the cell is known when the editor later stops.
    	m_editCell.x = row;
    	m_editCell.y = col;
    	return super.editCellAt(row, col);
    }
    
    public boolean editCellAt(int row, int col, EventObject e)
    {
    	if (cellEditor != null && !cellEditor.stopCellEditing())
    		return false;
    	m_editCell.x = row;
    	m_editCell.y = col;
    	return super.editCellAt(row, col, e);
    }
    
    private class GlobalSlotPropertiesTableModel extends AbstractTableModel
    {
        private final String[]                     s_columnNames = {"#", Messages.MSG_COMPONENT_COLOR};
        /**
         * One Object[] per row holding the slot number (1–10) and that slot's DCColorModel.
         */
        private Object[]                           m_data        = new Object[10];

        public GlobalSlotPropertiesTableModel()
        {
        	int cntr = 10;
        	while (--cntr >= 0)
            {
        		Integer slotNum = new Integer(cntr+1);
        		// Row 0 shows slot number 1. The row index plus one is the number displayed.
        		m_data[cntr] = new Object[] {slotNum, m_slotColorModels.get(cntr)};
            }
        }

        public Class getColumnClass(int col)
        {
            // The class is taken from row 0. That gives Integer for column 0 and DCColorModel for
            // column 1, which selects the renderer and editor registered above.
            return getValueAt(0, col).getClass();
        }

        public int getColumnCount()
        {
            return s_MAX_SLOTTABLE_COLUMNS;
        }

        public String getColumnName(int col)
        {
            return s_columnNames[col];
        }

        public int getRowCount()
        {
            return 10;
        }

        public Object getValueAt(int row, int col)
        {
            return ((Object[])m_data[row])[col];
        }

        public boolean isCellEditable(int row, int col)
        {
            // Only the colour column can be edited. The slot number column is read-only.
            return (col != 0) ? true : false;
        }
        
        public void setValueAt(Object value, int row, int col)
        {
        	((Object[])m_data[row])[col] = value;
        }
        
        public void updateColors()
        {
        	int cntr = 10;
        	// JTable stores the editor's value in the row through setValueAt. This puts the
        	// model's own colour model back into column 1.
        	while (--cntr >= 0)
        		((Object[])m_data[cntr])[1] = m_slotColorModels.get(cntr);
        }
    }

	public void stateChanged(ChangeEvent event)
	{
		// Passes the new opacity to the editor, so colours picked afterwards use it.
		if (event.getSource() == this.m_opacityModel)
			this.m_dcColorButtonEditor.setOpacity(this.m_opacityModel.getValue());
		
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		String propertyName = event.getPropertyName();
		if (propertyName.equals(GlobalSlotPropertiesModel.s_SLOT_COLORS_CHANGED))
		{
			// Re-reads the colour models before repainting, so edits and opacity changes from the
			// model appear in every row.
			m_globalSlotPropertiesTableModel.updateColors();
			this.repaint();
		}
	}

	public void editingStopped(ChangeEvent e)
	{
		// The super call runs first because it writes the editor's value into the table model
		// through setValueAt. The colour is then read back from that cell and sent to the control,
		// which saves it and fires the refresh.
		super.editingStopped(e);
		if (m_editCell.y == 1)
			m_globalSlotPropertiesControl.setSlotColor(m_editCell.x, ((DCColorModel)m_globalSlotPropertiesTableModel.getValueAt(m_editCell.x, m_editCell.y)).getColor());

		// Reset on both stop and cancel, so a later stop without a new editCellAt does not update
		// a slot again.
		m_editCell.x = m_editCell.y = -1;
	}

	public void editingCanceled(ChangeEvent e)
	{
		super.editingCanceled(e);
		m_editCell.x = m_editCell.y = -1;
	}

}
