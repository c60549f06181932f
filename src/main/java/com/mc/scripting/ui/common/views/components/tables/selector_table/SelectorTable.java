/*
 * Abstract single-selection JXTable whose table model comes from a subclass through
 * createTableModel. Items are sorted by name on load, and the model filters them by its filter
 * string. Each new selection is sent as an ItemSelectedEvent to the registered ActionListeners.
 * The model keeps the full item list and a filtered list that backs the rows, and rebuilds the
 * second from the first whenever items or the filter change. With no filter, a pipeline listener
 * copies the sorted view order back into the model.
 */
package com.mc.scripting.ui.common.views.components.tables.selector_table;

import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.common.util.CollectionUtils;
import com.mc.ui.framework.controllers.Controller;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.PipelineEvent;
import org.jdesktop.swingx.decorator.PipelineListener;

public abstract class SelectorTable extends JXTable {

	private static final long serialVersionUID = 1L;

	/**
	 * Controllers compare by getName; any other object compares by the user-friendly form of its
	 * toString. Nulls sort last: compare(null, "a") returns 1.
	 */
	protected static final Comparator<Object> s_itemComparator = new Comparator<Object>() {
		@Override
		public int compare(Object o1, Object o2) {
			if (o1 != null && o2 != null) {
				String item1 = o1 instanceof Controller ? ((Controller) o1).getName()
						: NameUtils.toUserFriendlyName(o1.toString());
				String item2 = o2 instanceof Controller ? ((Controller) o2).getName()
						: NameUtils.toUserFriendlyName(o2.toString());
				return item1.compareTo(item2);
			} else if (o1 == null) {
				return 1;
			} else {
				return -1;
			}
		}
	};

	/**
	 * Created while this constructor runs, before any subclass field initializers have run, so a
	 * subclass's createTableModel must not depend on its own fields.
	 */
	protected final SelectorTableModel m_tableModel;
	/**
	 * A HashSet, so adding the same listener twice registers it once, and notification order is
	 * not defined.
	 */
	protected final Collection<ActionListener> m_actionListeners = new HashSet<ActionListener>();

	/**
	 * Last item reported to listeners. It is compared by identity to suppress repeat
	 * notifications.
	 */
	protected Object m_selectedObject = null;
	/**
	 * True while setTableItems swaps the items, so the selection events it causes do not notify
	 * listeners.
	 */
	protected boolean m_isAdjusting = false;

	public SelectorTable() {
		m_tableModel = createTableModel();
		setModel(m_tableModel);
		setSortable(true);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setRowHeight(25);
		setDefaultRenderer(Object.class, new SelectorTableCellRenderer());
		setDefaultRenderer(Icon.class, new SelectorTableCellRenderer());
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				handleItemSelected();
			}
		});
		TableColumn column = getColumn(SelectorTableModel.STATE_COLUMN_ID);
		column.setPreferredWidth(30);
		column.setMaxWidth(30);
		column.setMinWidth(30);
		column.setResizable(false);
		column = getColumn(SelectorTableModel.NAME_COLUMN_ID);
		column.setPreferredWidth(100);
		column.setMinWidth(100);

		getTableHeader().setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));

		Font font = new Font(getFont().getName(), Font.PLAIN, 14);
		getTableHeader().setFont(font);

		// When sorting with no filter, the view order is copied back into the model so model
		// indexes match view rows. Each view row is matched to the first model row not yet matched
		// whose cells are all equal.
		getFilters().addPipelineListener(new PipelineListener() {
			public void contentsChanged(PipelineEvent e) {
				// Without a filter string, reorder the model items to match the rows shown in the view
				if (m_tableModel.getFilterString() == null || m_tableModel.getFilterString().trim().isEmpty()) {
					try {
						List<Object> objectList = new ArrayList<Object>(getRowCount());
						// Marks model rows already matched, so that two rows with identical cells
						// are not both mapped to the same model item.
						boolean[] usedRows = new boolean[m_tableModel.getRowCount()];
						for (int i = 0; i < getRowCount(); i++) {
							boolean matched = false;
							for (int j = 0; j < m_tableModel.getRowCount(); j++) {
								if (usedRows[j])
									continue;
								for (int k = 0; k < getColumnCount(); k++) {
									Object filterItem = getFilters().getValueAt(i, k);
									Object modelItem = m_tableModel.getValueAt(j, k);
									// Two cells match when they are the same object, equal in
									// either direction, or when the view value is a Component and
									// the model value is a JComponent. The last case is needed
									// because the info column returns a new button on every call.
									if (filterItem != modelItem
											&& (filterItem == null || !filterItem.equals(modelItem))
											&& (modelItem == null || !modelItem.equals(filterItem))
											&& !(filterItem instanceof Component && modelItem instanceof JComponent)) {
										matched = false;
										break;
									} else {
										matched = true;
									}
								}
								if (matched) {
									// If an earlier view row found no match, objectList is shorter
									// than i and this insert throws. The catch below then logs it,
									// and the model order stays as it was.
									objectList.add(i, m_tableModel.getItem(j));
									usedRows[j] = true;
									break;
								}
							}
						}
						// The listener is removed while setItems runs, so the data change that
						// setItems fires does not call back into it.
						getFilters().removePipelineListener(this);
						m_tableModel.setItems(objectList);
						getFilters().addPipelineListener(this);
					} catch (Exception ex) {
						Log.error(this.getClass(), "SelectTable", ex);
					}
				}
			}
		});
	}

	public void setTableItems(Collection<?> items) {
		// Notifications are held back while the items are replaced. The finally block then calls
		// handleItemSelected once, so listeners hear about the final selection.
		m_isAdjusting = true;
		try {
			int selectedRow = getSelectedRow();
			Object selectedItem = selectedRow >= 0 ? m_tableModel.getItem(selectedRow) : null;
			List<Object> sortedItems = new ArrayList<Object>(items);
			Collections.sort(sortedItems, s_itemComparator);
			m_tableModel.setItems(sortedItems);
			if (selectedItem != null) {
				// Reselects the previous item by identity (the Object overload). If that item is
				// no longer present, the selection is cleared.
				int newSelectedRow = m_tableModel.retrieveRowId(selectedItem);
				if (newSelectedRow >= 0)
					getSelectionModel().setSelectionInterval(newSelectedRow, newSelectedRow);
				else
					getSelectionModel().clearSelection();
			}
		} finally {
			m_isAdjusting = false;
			handleItemSelected();
		}
	}

	public Object getSelectedItem() {
		int selectedRow = getSelectedRow();
		// Returns null when the selected row is -1 or past the end of the filtered items.
		if (m_tableModel.containsRow(selectedRow)) {
			return m_tableModel.getItem(selectedRow);
		} else {
			return null;
		}
	}

	public void addActionListener(ActionListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("No listener specified");
		}
		CollectionUtils.addSyncronous(m_actionListeners, listener);
	}
	
	public void setSelectedRow(String rowKey) {
		// An unknown key returns -1, and the current selection is left unchanged.
		int rowID = m_tableModel.retrieveRowId(rowKey);
		if (rowID >= 0)
			getSelectionModel().setSelectionInterval(rowID, rowID);
	}

	public void removeActionListener(ActionListener listener) {
		CollectionUtils.removeSyncronous(m_actionListeners, listener);
	}

	public String getFilterString() {
		return m_tableModel.getFilterString();
	}

	public void setFilterString(String filter) {
		m_tableModel.setFilterString(filter);
	}

	protected abstract SelectorTableModel createTableModel();

	protected void handleItemSelected() {
		Object selectedItem = getSelectedItem();
		// Clearing the selection does not reset m_selectedObject, so selecting the same item again
		// after a clear does not notify the listeners.
		if (!m_isAdjusting && selectedItem != null && m_selectedObject != selectedItem) {
			m_selectedObject = selectedItem;
			fireItemSelectedRequested(selectedItem);
		}
	}

	protected void fireItemSelectedRequested(Object item) {
		ActionEvent event = new ItemSelectedEvent(SelectorTable.this, item);
		for (ActionListener listener : CollectionUtils.copySyncronous(m_actionListeners)) {
			listener.actionPerformed(event);
		}
	}

	/**
	 * The column id constants are shared by every subclass model and by the column setup in the
	 * table constructors.
	 */
	protected abstract class SelectorTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		public static final int STATE_COLUMN_ID = 0;
		public static final int NAME_COLUMN_ID = 1;
		public static final int LAST_MODIFIED_COLUMN_ID = 2;
		public static final int VC_STATE_COLUMN_ID = 3;
		public static final int INFO_COLUMN_ID = 4;

		/**
		 * m_originalItems holds every loaded item; m_items holds only those that pass the filter,
		 * and it backs the rows.
		 */
		protected final List<Object> m_originalItems = new ArrayList<Object>();
		protected final List<Object> m_items = new ArrayList<Object>();
		protected String m_filterString;

		protected void setItems(List<Object> items) {
			m_originalItems.clear();
			m_originalItems.addAll(items);
			refreshTableItems();
		}

		public String getFilterString() {
			return m_filterString;
		}

		/**
		 * A null filter shows every item. Any other value is tested item by item through
		 * isIncluded.
		 */
		public void setFilterString(String filter) {
			m_filterString = filter;
			refreshTableItems();
		}

		public Object getItem(int index) {
			return m_items.get(index);
		}

		/**
		 * Matches by identity, so an equal but distinct object is not found.
		 */
		public int retrieveRowId(Object item) {
			for (int i = 0; i < m_items.size(); i++) {
				if (m_items.get(i) == item)
					return i;
			}

			return -1;
		}

		public int retrieveRowId(String rowKey) {
			for (int i = 0; i < m_items.size(); i++) {
				if (m_items.get(i).equals(rowKey))
					return i;
			}

			return -1;
		}

		@Override
		public int getRowCount() {
			return m_items.size();
		}

		public boolean containsRow(int index) {
			if (index < 0)
				return false;
			return index < m_items.size();
		}

		protected abstract boolean isIncluded(Object item);

		protected void refreshTableItems() {
			m_items.clear();
			for (Object tableItem : m_originalItems) {
				// An item is kept when there is no filter or when isIncluded accepts it. The
				// data-changed event then redraws every row.
				if (!(m_filterString == null || isIncluded(tableItem))) {
					continue;
				}
				m_items.add(tableItem);
			}

			fireTableDataChanged();
		}
	};

	public static class ItemSelectedEvent extends ActionEvent {
		private static final long serialVersionUID = 1L;

		private final Object m_selectedItem;

		public ItemSelectedEvent(Object source, Object item) {
			// Every selection event uses id 0 and the command "open".
			super(source, 0, "open");
			m_selectedItem = item;
		}

		public Object getSelectedItem() {
			return m_selectedItem;
		}
	}
}
