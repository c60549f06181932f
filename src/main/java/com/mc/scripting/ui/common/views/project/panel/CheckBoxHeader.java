/*
 * Renders a table column header as a tri-state checkbox that checks or unchecks every row of that
 * column and shows whether the rows agree. The first render for a table adds three listeners, each
 * only once. A checkbox item listener writes the checked value into every row. A header mouse
 * listener turns a press followed by a single click over the column into a checkbox click. A model
 * listener recomputes the shared value after updates. A true or false state means all rows hold
 * that value; null means the rows are mixed or the table is empty.
 */
package com.mc.scripting.ui.common.views.project.panel;

import com.mc.common.Log;
import com.mc.ui.framework.components.buttons.TriSateCheckBox;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Handles column testcase column with checkbox header
 */
public class CheckBoxHeader implements TableCellRenderer, MouseListener {
	/**
	 * These flags stop each listener from being added twice over repeated render calls. Once a
	 * flag is set, the instance stays wired to the first table it rendered for.
	 */
	private boolean isHeaderListenerSet = false;
	private boolean isModelListenerSet = false;
	private boolean isCheckBoxListenerSet = false;
	private boolean isReadOnly = false;
	/**
	 * One panel is reused to paint the header cell. It is only stamped, never live, so the
	 * checkbox gets no real mouse events, and clicks arrive through the header mouse listener
	 * instead.
	 */
	protected final JPanel rendererComponent;
	protected final TriSateCheckBox checkBox;
	/**
	 * View index of the column rendered last, compared with the clicked view column. modelColumn
	 * is its model index, used to read and write row values.
	 */
	protected int column;
	protected int modelColumn;
	/**
	 * Set by mousePressed and cleared on the next handled click, so a click counts only after a
	 * press has reached this listener.
	 */
	protected boolean mousePressed = false;


	public CheckBoxHeader() {
		rendererComponent = new JPanel();
		checkBox = new TriSateCheckBox();
		checkBox.setOpaque(false);
		checkBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

		rendererComponent.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		rendererComponent.setOpaque(false);
		// Zero gap before the checkbox and twenty pixels after it, with no vertical gaps, inside a
		// layout that fills the cell.
		rendererComponent.setLayout(new MigLayout("fill", "0[]20", "0[]0"));

		rendererComponent.add(checkBox);
	}

	/**
	 * Construct renderer the view for table.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table,  Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (table != null) {
			setCheckBoxListener(table);
			// Refreshed on every render, so the listeners act on the model column that was painted
			// last.
			modelColumn = table.convertColumnIndexToModel(column);
			JTableHeader header = table.getTableHeader();
			if (header != null) {
				rendererComponent.setForeground(header.getForeground());
				rendererComponent.setBackground(header.getBackground());
				rendererComponent.setFont(header.getFont());

				checkBox.setForeground(header.getForeground());
				checkBox.setBackground(header.getBackground());
				checkBox.setFont(header.getFont());
				checkBox.setToolTipText("Click the checkbox to check/uncheck all values in the column");
			}
			setHeaderListener(table);
			TableModel model = table.getModel();
			if (model != null) {
				checkBox.setText(model.getColumnName(modelColumn));
				// The checkbox mirrors the column's common value each time the header is painted.
				checkBox.setState(getModelCommonValue(model));
			}
			setModelListener(table);
		}
		setColumn(column);
		return rendererComponent;
	}

	protected void setColumn(int column) {
		this.column = column;
	}

	public int getColumn() {
		return column;
	}

	protected void handleClickEvent(MouseEvent e) {
		if (mousePressed) {
			mousePressed=false;
			JTableHeader header = (JTableHeader) e.getSource();
			JTable tableView = header.getTable();
			// Disabled tables and read-only headers ignore clicks. A click must also land on this
			// column, be a single click and map to a real model column.
			if (tableView.isEnabled() && !isReadOnly()) {
				TableColumnModel columnModel = tableView.getColumnModel();
				int viewColumn = columnModel.getColumnIndexAtX(e.getX());
				int column = tableView.convertColumnIndexToModel(viewColumn);

				if (viewColumn == this.column && e.getClickCount() == 1 && column != -1) {
					checkBox.doClick();
				}
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// The repaint is needed because the header shows a stamped renderer, which shows a new
		// checkbox state only when it is painted again.
		handleClickEvent(e);
		((JTableHeader) e.getSource()).repaint();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		mousePressed = true;
	}

	@Override
	public void mouseReleased(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	/**
	 * Returns the value that every row shares in modelColumn, or null when the rows differ or
	 * there are no rows. Example: true, true gives true; true, false stops at the second row and
	 * gives null.
	 */
	Boolean getModelCommonValue(TableModel model) {
		Boolean state = null;
		for (int i=0;i<model.getRowCount();i++) {
			Boolean value = (Boolean) model.getValueAt(i, modelColumn);
			if (state != null && state != value) {
				state = null;
				break;
			}
			state = value;
		}
		return state;
	}

	public void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}

	public boolean isReadOnly() {
		return isReadOnly;
	}

	/**
	 * Handle the listener for click of the TriSateCheckBox to change the header component.
	 *
	 * @param table
	 */
	private void setHeaderListener(JTable table) {
		if (table == null) {
			return;
		}
	    JTableHeader header = table.getTableHeader();
	    if (header != null && !isHeaderListenerSet) {
	    	isHeaderListenerSet = true;
	    	header.addMouseListener(this);
	    }
	}

	/**
	 * Handle the table model common header value change.
	 *
	 * @param table
	 */
	private void setModelListener(JTable table) {
		if (table == null) {
			return;
		}
		TableModel model = table.getModel();
		if (model != null && !isModelListenerSet) {
			isModelListenerSet = true;
			model.addTableModelListener(new TableModelListener() {
				@Override
				public void tableChanged(TableModelEvent e) {
					int changedColumn = e.getColumn();
					if ((changedColumn != CheckBoxHeader.this.modelColumn && changedColumn != TableModelEvent.ALL_COLUMNS)
							|| e.getType() != TableModelEvent.UPDATE) {
						// Events for other columns, and inserts or deletes, leave the checkbox
						// unchanged.
						Log.error("Ignore event for column " + CheckBoxHeader.this.modelColumn + " Type:" + e.getType()+ " Row:" + e.getFirstRow() + "-" + e.getLastRow());
						return;
					}
					if (e.getSource() instanceof TableModel) {
						TableModel model = (TableModel) e.getSource();
						if (changedColumn == TableModelEvent.ALL_COLUMNS || changedColumn == CheckBoxHeader.this.modelColumn) {
							Boolean state = getModelCommonValue(model);
							// Only a changed common value updates the checkbox and repaints the
							// header.
							if (state != checkBox.getState()) {
								Log.error("Table model changed for column " + CheckBoxHeader.this.modelColumn + " setState to:" +state+ " from state:" +checkBox.getState());
								checkBox.setState(state);
								JTableHeader header = table.getTableHeader();
								header.repaint();
							}
						}
					}
				}
			});
		}
	}


	/**
	 * Set the change listener on changing state of check box
	 *
	 * @param table
	 */
	private void setCheckBoxListener(JTable table) {
		if (table == null || isCheckBoxListenerSet) {
			return;
		}
		isCheckBoxListenerSet = true;
		checkBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getSource() instanceof TriSateCheckBox) {
					TriSateCheckBox source = (TriSateCheckBox) e.getSource();
					Boolean checked = source.getState();
					// A null state means mixed and writes nothing. True or false is written to
					// each row through the model, whose update events then reach the model
					// listener.
					if (checked != null) {
						Log.error("Change state to:" + checked);
						for (int i=0;i<table.getRowCount();i++) {
							table.getModel().setValueAt(checked, i, modelColumn);
						}
					}
				}
			}
		});
	}
}
