/*
 * Shows the ten slots in a three-column table: slot number, associated device and associated SIM
 * card. The last two columns hold the same SlotConfigSlotModel object. Renderers and editors for
 * the first two columns are picked by value class, while column 2 gets its own through the
 * overrides of getCellRenderer and getCellEditor. When an edit stops, editingStopped uses the cell
 * recorded by editCellAt to push the new device or SIM card to SlotConfigControl, then clears that
 * cell. A SLOTCONFIG_MODELS_CHANGED event reloads the rows, and a right-click release on a device
 * cell shows that device's popup.
 */
package com.mc.classic.script.panel.ui.slotconfig.ui.table;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigControl;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigSlotModel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.resource.Messages;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/** <p>This table views or edits the slots, the devices associated
	with them and the SIM cards associated with them. */

public class DCSlotTable extends AbstractSlotTable  {


	/**
	 * The number of titles must match s_MAX_SLOTTABLE_COLUMNS, because initialize fetches that
	 * many columns from the column model.
	 */
	private static final String[] s_columnNames = {"#", Messages.MSG_COMPONENT_ASSOCIATED_DEVICE, Messages.MSG_COMPONENT_ASSOCIATED_SIMCARD};

  protected static final int s_MAX_SLOTTABLE_COLUMNS = 3;

  private static final int s_WIDTH_SLOTTABLE_SLOT = 50;
  /**
   * This width is also used for the SIM card column.
   */
  private static final int s_WIDTH_SLOTTABLE_ASSOCIATEDDEVICE = 345;
 
  private static final int s_HEIGHT_SLOTTABLE = 250;  
  private static final int s_HEIGHT_SLOTTABLE_ROW = 25;

	protected ICommonModel m_commonModel;
	protected SlotConfigModel m_slotConfigModel;
	protected SlotConfigControl m_slotConfigControl;

	protected DCSlotTableModel m_slotTableModel = null;

	/**
	 * The list is indexed by slot number, and the table model reads entries 0 to 9, so it needs at
	 * least ten entries.
	 */
	protected ArrayList<SlotConfigSlotModel> m_slotModels = null;
  

	public DCSlotTable (ICommonModel commonModel, SlotConfigModel slotConfigModel) {
	  
		m_commonModel = commonModel;
		m_slotConfigModel = slotConfigModel;
		m_slotConfigControl = m_slotConfigModel.getSlotConfigControl();
		m_slotModels = m_slotConfigModel.getSlotModels();

		// The model is set before initialize so that the three columns exist when their widths and
		// renderers are applied.
		setModel(m_slotTableModel = new DCSlotTableModel());
 		initialize();
 
		// Registers with the config model so that propertyChange can reload the rows when the slot
		// models change.
		m_slotConfigModel.addPropertyChangeListener(this);
	}


	protected void initialize() {

		setFocusable(false);
		getTableHeader().setResizingAllowed(false);
		getTableHeader().setReorderingAllowed(false);

		setPreferredScrollableViewportSize(new Dimension(350, s_HEIGHT_SLOTTABLE));

		setRowSelectionAllowed(false);
		setColumnSelectionAllowed(false);
		setRowHeight(s_HEIGHT_SLOTTABLE_ROW);
		addMouseListener(this);

		// Column 0 holds Integer values, so this renderer draws the slot number. getColumnClass
		// takes each column's class from row 0, which sends columns 1 and 2 to the
		// SlotConfigSlotModel defaults unless they are overridden for column 2.
		setDefaultRenderer(Integer.class, new DCSlotIntegerTableCellRenderer
			(m_commonModel, m_slotConfigModel));

		setDefaultRenderer(SlotConfigSlotModel.class,
			new DCSlotModelTableCellRenderer());

		setDefaultEditor(SlotConfigSlotModel.class, 
			new DCSlotModelTableCellEditor(m_commonModel,
			m_slotConfigModel.getDeviceModelComboBox(), m_slotConfigModel.getVerifyCheckedOut()));

		TableColumn columnSlot = null;

		for (int cntr = 0; cntr < s_MAX_SLOTTABLE_COLUMNS; cntr++) {

			columnSlot = getColumnModel().getColumn(cntr);

			switch (cntr) {

					case (0): {
						columnSlot.setPreferredWidth(s_WIDTH_SLOTTABLE_SLOT);
						break;
					}
					case (1): {
						columnSlot.setPreferredWidth(s_WIDTH_SLOTTABLE_ASSOCIATEDDEVICE);
						break;
					}
					case (2): {
						columnSlot.setPreferredWidth(s_WIDTH_SLOTTABLE_ASSOCIATEDDEVICE);
						break;
					}
				} // end switch block
		} // end for loop
	} // end method

	
	protected class DCSlotTableModel extends AbstractSlotTableModel {
	
		public DCSlotTableModel() {

			// Ten rows, each created empty and filled in below.
			super(s_columnNames, 10);

			int cntr = 10;
			
			// Counts down from 9 to 0. Row 3, for example, holds slot index 3 (shown as 4) and
			// slot model 3 in both the device and SIM columns.
			while (--cntr >= 0) {

				m_data[cntr] = new Object[] { cntr, m_slotModels.get(cntr), m_slotModels.get(cntr) };
			}
		}	   

		/**
		 * Re-reads the ten slot models into the device and SIM columns and leaves the slot numbers
		 * as they are.
		 */
		public void updateSlotModels() {

			for (int cntr = 9; cntr >= 0; cntr--) {
				// Columns 1 and 2 are both refreshed with the current slot model object.
				m_data[cntr][1] = m_slotModels.get(cntr);
				m_data[cntr][2] = m_slotModels.get(cntr);
			}
		}
	}


	public void mouseReleased(MouseEvent anEvent) {

    // A popup opens only on a button-3 release that is also the platform's popup trigger.
    if ((anEvent.isPopupTrigger()) &&
      (anEvent.getButton() == MouseEvent.BUTTON3)) {

			m_tempMousePoint.x = anEvent.getX();
			m_tempMousePoint.y = anEvent.getY();

			// rowAtPoint and columnAtPoint return -1 outside the table, so the row >= 0 test keeps
			// the list index valid.
			int row = rowAtPoint(m_tempMousePoint);  
			int col = columnAtPoint(m_tempMousePoint);

			if (col == 1 && row >= 0) {

				LegacyDeviceModel legacyModel = m_slotModels.get(row).getSlotDeviceModel();
				
				if (legacyModel != null) {
			  	legacyModel.showPopup(this, m_tempMousePoint.x, m_tempMousePoint.y);
				}
			}
		}
	}
  

	/**
	 * The superclass first stores the editor's value into the cell, so reading the cell recorded
	 * by editCellAt gives the edited slot model. Editing the device in row 3, for example, leaves
	 * m_editCell at (3,1) and calls setSlotDeviceModel(3, device).
	 */
	public void editingStopped(ChangeEvent e) {
	    super.editingStopped(e);
	    if (m_editCell.y == 1) {
	    	m_slotConfigControl.setSlotDeviceModel (m_editCell.x,
	    		((SlotConfigSlotModel) m_slotTableModel.getValueAt(m_editCell.x, m_editCell.y)).getSlotDeviceModel());
	    }
	    if (m_editCell.y == 2) {
	    	m_slotConfigControl.setSlotSimcardModel (m_editCell.x,
	    		((SlotConfigSlotModel) m_slotTableModel.getValueAt(m_editCell.x, m_editCell.y)).getSimcard());
	    	
	    	
	    }
	    
	    // Resetting to -1 means a later stop with no recorded cell updates neither column.
	    m_editCell.y = m_editCell.x = -1;
	}
	public void editingCanceled(ChangeEvent e) {
			super.editingCanceled(e);
			m_editCell.y = m_editCell.x = -1;
	}
	public void propertyChange (PropertyChangeEvent anEvent) {

		String propertyName = anEvent.getPropertyName();

		// Only this property name reloads the slot models, but every event repaints the table.
		if (propertyName.equals("SLOTCONFIG_MODELS_CHANGED")) {
			m_slotTableModel.updateSlotModels();
		}

		repaint(0);
	}
	/* (non-Javadoc)
	 * @see javax.swing.JTable#getCellRenderer(int, int)
	 */
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// Column 2 gets a new SIM card renderer on every call; the other columns fall back to the
		// renderers chosen by value class.
		if ( column == 2 ) {
			return new DCSlotSimcardTableCellRenderer();
		} else {
		return super.getCellRenderer(row, column);
		}
    }
	

   /**
	 * @see javax.swing.JTable#getCellEditor(int, int)
	 */
	@Override
	public TableCellEditor getCellEditor(int row, int column) {
	   if ( column == 2 ) {
		// Each SIM edit gets a new editor that shares the config model's SIM dialog and check-out
		// setting.
		return new DCSlotSimcardTableCellEditor(m_slotConfigModel.getVerifyCheckedOut(), 
				m_slotConfigModel.getSimCardSelectDialog(), m_commonModel);
	   }else {
		   return super.getCellEditor(row, column);
	   }
	}
}
