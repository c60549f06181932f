package com.mc.classic.script.panel.ui.slotconfig.ui.table;

import com.mc.common.Log;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** <p>This base class serves as the parent class for the slot
  configuration panel JTable implementations. It provides a small handful of
  methods to govern mouse-based behavior and property-change event listening. 
 
  @see SlotConfigControl
  @see SlotConfigModel
  @see SlotConfigSlotModel */


public abstract class AbstractSlotTable extends JTable 
	implements MouseListener, PropertyChangeListener {


	/**
	 * Holds the row in x and the column in y of the cell last opened for editing; (-1,-1) means no
	 * edit is in progress.
	 */
	protected Point m_editCell = new Point(-1,-1);
	/**
	 * Reused for each popup hit test, so no Point is allocated per mouse release.
	 */
	protected Point m_tempMousePoint = new Point(-1,-1);   



	/** <p>This <code>AbstractSlotTable</code> abstract class requires the
		existence of an <code>AbstractTableModel</code> implementation, which
		is a member class of this abstract class. This class specializes the field
		member names and methods provided by the base <code>AbstractTableModel</code>
		class. */

	protected abstract class AbstractSlotTableModel extends AbstractTableModel {

		protected String[] m_columnNames = null;
		protected Object[][] m_data = null;

		public AbstractSlotTableModel(String[] columnNames, int maxRows) {

			m_columnNames = columnNames;
			// Rows start as zero-length arrays; a subclass must fill every row before any
			// getValueAt call, or access throws ArrayIndexOutOfBoundsException.
			m_data = new Object[maxRows][0];
		}

		/**
		 * The column class is taken from row 0, so row 0 must hold a non-null value in every
		 * column, or this throws NullPointerException.
		 */
		public Class<?> getColumnClass(int col) {return getValueAt(0,col).getClass();}
		public int getColumnCount() {return m_columnNames.length;}
		public String getColumnName(int col) {return m_columnNames[col];}
		public int getRowCount() {return m_data.length;}

		public Object getValueAt(int row, int col) {
			return m_data[row][col];
		}

		public boolean isCellEditable(int row, int col) {
			// Column 0 (the slot number) is read-only; every other column reports as editable.
			return col != 0;
		}
		
		public void setValueAt(Object value, int row, int col) {
			m_data[row][col] = value;
		}
		
		public abstract void updateSlotModels();

	}

	/** <p>This implementation fires an info log entry whenever the parent 
		<code>JTable</code> version of this method is called. In addition, 
		the method records the row and column of the cell whose editor was
		opened. */
		
	public boolean editCellAt (int row, int column) {

		Log.info("AbstractSlotTable: editCellAt:: [" + row + ", " + column + "]");

		// Stored before super is called, so the cell is known by the time the editor fires stopped
		// or cancelled.
		m_editCell.x = row;
		m_editCell.y = column;

		return super.editCellAt(row, column);
	}


	/** <p>Logs an entry indicating which row and column's component is
		being edited and records that cell. The event is also passed on to
		the parent class implementation of this method, to perform the
		actual operation. */

	public boolean editCellAt (int row, int column, EventObject anEvent) {

		Log.info("AbstractSlotTable: editCellAt:: [" + row + ", " + column + "] --> EVT: " + anEvent);

		m_editCell.x = row;
		m_editCell.y = column;

		return super.editCellAt(row, column, anEvent);
	}


	public void mouseClicked (MouseEvent anEvent) {}
	public void mouseEntered (MouseEvent anEvent) {}
	public void mouseExited (MouseEvent anEvent) {}
	public void mousePressed (MouseEvent anEvent) {}


	/** <p>Implementations handle the release of a mouse button, for example
	  to display a popup menu for the component in the selected slot cell. */

	public abstract void mouseReleased (MouseEvent anEvent);


	/**
	 * Subclasses receive model property changes here, once they register this table as a listener.
	 */
	public abstract void propertyChange(PropertyChangeEvent event);

}
