/*
 * Shows, in one sortable and filterable table, the implemented controllers together with the
 * attribute names that have no implementation yet. setTableItems drops orphan controllers and
 * appends the bare attribute strings, so every row is either a controller or a String. The inner
 * table model turns each kind of row into its own cells and filters on the displayed name. Mouse
 * clicks either open a controller's context menu as a popup or, on a double-click of an attribute
 * row, run ImplementModel for that attribute. Selecting a controller is reported to the
 * ScriptingContext as well as to the base class listeners.
 */
package com.mc.scripting.ui.common.views.components.tables.selector_table;

import com.mc.api.device.DeviceAttributeManager;
import com.mc.api.util.NameUtils;
import com.mc.common.resource.Messages;
import com.mc.common.util.DateUtils;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ImplementModel;
import com.mc.scripting.ui.common.controllers.ImplementableFileController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.ImplementableFileCollectionModel;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ImplementableControllersSelectorTable<T extends ImplementableFileController> extends SelectorTable {

	private static final long serialVersionUID = 1L;

	protected final ScriptingContext m_context;
	/**
	 * Collection model handed to ImplementModel when an unimplemented attribute is double-clicked.
	 */
	private final ImplementableFileCollectionModel<?> m_Model;

	public ImplementableControllersSelectorTable(ImplementableFileCollectionModel<?> model, ScriptingContext context) {
		super();
		// The base constructor has already run by this point and built the table model through
		// createTableModel, so these checks only guard the fields set below.
		if (model == null || model.getAttributeType() == null)
			throw new IllegalArgumentException("No attribute type specified");
		if (context == null)
			throw new IllegalArgumentException("No context specified");

		m_context = context;
		m_Model = model;
		TableColumnModel headerModel = getTableHeader().getColumnModel();
		// The model's getColumnName returns "" for the name column, so the header text for that
		// column comes only from this header value.
		headerModel.getColumn(SelectorTableModel.NAME_COLUMN_ID).setHeaderValue(NameUtils.toUserFriendlyName(model.getAttributeType()));
		getTableHeader().getColumnModel().setColumnMargin(1);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				handleMouseClicked(e);
			}
		});

		// The info column holds the "more" button, so it is pinned to 62 pixels.
		TableColumn column = getColumn(SelectorTableModel.INFO_COLUMN_ID);
		column.setPreferredWidth(62);
		column.setMaxWidth(62);
		column.setMinWidth(62);
		column.setResizable(false);
	}

	public void setTableItems(Collection<T> implementedItems, Collection<String> unimplementedAttributes) {
		// Capacity is the upper bound; orphan controllers are skipped below, so the list can end
		// up shorter.
		List<Object> allItems = new ArrayList<Object>(implementedItems.size() + unimplementedAttributes.size());
		for (T item : implementedItems) {
			if (!item.isOrphan())
				allItems.add(item);
		}
		for (String attributeValue : unimplementedAttributes) {
			allItems.add(attributeValue);
		}
		// Selection is restored by row index, not by item. The base call reselects by identity
		// first, and that result is then cleared. Example: row 3 selected and 5 rows after the
		// reload gives row 3 selected again; with only 3 rows nothing is selected.
		int row = getSelectedRow();
		super.setTableItems(allItems);
		super.clearSelection();
		if (row >= 0 && row < getRowCount()) {
			setRowSelectionInterval(row, row);
		}
	}

	protected void handleMouseClicked(MouseEvent e) {
		// rowAtPoint gives -1 below the last row, and such clicks are ignored. A hit row is
		// selected first, so a right-click also moves the selection.
		int rowNumer = rowAtPoint(e.getPoint());

		if (rowNumer >= 0) {
			ListSelectionModel selectionModel = getSelectionModel();
			selectionModel.setSelectionInterval(rowNumer, rowNumer);

			Object selectedItem = m_tableModel.getItem(rowNumer);

			if (e.getButton() == MouseEvent.BUTTON3) {
				if (selectedItem != null) {
					showPopupMenu(selectedItem, e.getPoint());
				}
			} else if (e.getButton() == MouseEvent.BUTTON1) {
				if (selectedItem != null) {
					// A double-click on an attribute row starts its implementation. A double-click
					// on a controller row falls to the else branch, where only a single click in
					// the info column does anything.
					if (selectedItem instanceof String && e.getClickCount() > 1) {
						ImplementModel implementModel = new ImplementModel((String) selectedItem, m_Model, m_context);
						// The event is null, so the action gets its input only from the attribute
						// name, model and context passed to the constructor.
						implementModel.actionPerformed(null);
					} else {
						int columnNumber = columnAtPoint(e.getPoint());

						if (e.getClickCount() == 1 && columnNumber == SelectorTableModel.INFO_COLUMN_ID) {
							showPopupMenu(selectedItem, e.getPoint());
						}
					}
				}
			}
		}
	}

	@Override
	protected void handleItemSelected() {
		// The base call notifies listeners only when the selected item changes. The context call
		// below has no such check and no m_isAdjusting check, so it runs on every selection event
		// that lands on a controller.
		super.handleItemSelected();
		Object selectedItem = getSelectedItem();
		if (selectedItem instanceof ImplementableFileController) {
			m_context.fireControllerSelected(this, (ImplementableFileController) selectedItem);
		}
	}

	protected void showPopupMenu(Object selectedItem, Point point) {
		if (selectedItem instanceof ImplementableFileController) {
			ImplementableFileController controller = (ImplementableFileController) selectedItem;
			MessageContainer messageContainer = ComponentUtils.findComponent(this,
					MessageContainer.class);
			JMenu menu = controller.buildContextMenu(messageContainer, null);
			if (menu != null) {
				// Move the controller menu's items into a popup shown at the click point
				JPopupMenu popupMenu = new JPopupMenu();
				// getMenuComponents returns an array, and each add moves its item out of the menu
				// into the popup, so the loop is not disturbed by the moves.
				for (Component menuItem : menu.getMenuComponents()) {
					popupMenu.add(menuItem);
				}
				popupMenu.show(this, point.x, point.y);
			}
		}
	}

	@Override
	protected SelectorTableModel createTableModel() {
		return new ImplementableControllerTableModel();
	}

	protected String retrieveVCState(ImplementableFileController item) {
		// Checks run in this order: lock, then tracking, then check-in state. Example: versioned,
		// not locked, tracked and not checked in gives the checked-out message. An unversioned
		// item always shows the N/A message.
		if (item.isVersioned()) {
			if (item.isLocked()) {
				String lockedBy = item.getLockedBy();
				if (lockedBy != null)
					return "Locked by " + item.getLockedBy();
				else
					return Messages.MSG_COMPONENT_READ_ONLY;
			} else if (!item.isTracked()) {
				return "Waiting";
			} else if (item.isCheckedIn()) {
				return Messages.MSG_COMPONENT_CHECKED_IN;
			} else {
				return Messages.MSG_COMPONENT_CHECKED_OUT;
			}
		}
		
		return Messages.MSG_COMPONENT_NA;
	}

	/**
	 * Five-column model whose rows hold either ImplementableFileController objects or attribute
	 * name Strings.
	 */
	protected class ImplementableControllerTableModel extends SelectorTableModel {

		private static final long serialVersionUID = 1L;

		protected ImplementableControllerTableModel() {
			super();
		}

		@Override
		public String getColumnName(int columnIndex) {
			// The state, name and info columns have empty headers; the name header is set on the
			// column by the table's constructor. Any index outside 0 to 4 throws.
			switch (columnIndex) {
			case SelectorTableModel.STATE_COLUMN_ID:
				return "";
			case SelectorTableModel.NAME_COLUMN_ID:
				return "";
			case SelectorTableModel.LAST_MODIFIED_COLUMN_ID:
				return Messages.MSG_COMPONENT_LAST_MODIFIED_3;
			case SelectorTableModel.VC_STATE_COLUMN_ID:
				return Messages.MSG_COMPONENT_VERSION_CONTROL;
			case SelectorTableModel.INFO_COLUMN_ID:
				return "";
			default:
				throw new IllegalArgumentException("Unknown state detector table column: " + columnIndex);
			}
		}

		@Override
		public int getColumnCount() {
			return 5;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object item = m_items.get(rowIndex);
			// Attribute rows fill only the state and name cells. Every other column returns null,
			// which the renderer draws as empty text.
			if (item instanceof String) {
				switch (columnIndex) {
				case SelectorTableModel.STATE_COLUMN_ID:
					return "";
				case SelectorTableModel.NAME_COLUMN_ID:
					return DeviceAttributeManager.getDisplayValue((String) item);
				default:
					return null;
				}
			} else if (item instanceof ImplementableFileController) {
				ImplementableFileController controller = (ImplementableFileController) item;
				switch (columnIndex) {
				case SelectorTableModel.STATE_COLUMN_ID:
					// isEmpty is tested before isCompleted, so an empty controller shows the empty
					// circle whatever its completion state.
					if (controller.isEmpty()) {
						return CommonUIDefines.s_circleEmpty16;
					} else if (controller.isCompleted()) {
						return CommonUIDefines.s_circleGreen16;
					} else {
						return CommonUIDefines.s_circleYellow16;
					}

				case SelectorTableModel.NAME_COLUMN_ID:
					// The leading space pads the text away from the cell edge. The date cell uses
					// the same padding.
					return " " + controller.getNameInTable();
				case SelectorTableModel.LAST_MODIFIED_COLUMN_ID:
					return " " + DateUtils.getDate(controller.getLastModified());
				case SelectorTableModel.VC_STATE_COLUMN_ID:
					return retrieveVCState(controller);
				case SelectorTableModel.INFO_COLUMN_ID:
					// A new button is built on every call. The renderer shows it as a child
					// component, and SelectorTable's pipeline listener treats component cells as
					// equal because two calls never return the same button.
					return new RoundRectButton(Messages.MSG_COMPONENT_MORE);
				default:
					break;
				}
			} else {
				// Rows of any other type get placeholder cells. Like the controller branch, an
				// unknown column falls through to the exception below.
				switch (columnIndex) {
				case SelectorTableModel.STATE_COLUMN_ID:
					return CommonUIDefines.s_circleEmpty16;

				case SelectorTableModel.NAME_COLUMN_ID:
					return "Unknown";
				case SelectorTableModel.LAST_MODIFIED_COLUMN_ID:
					return "--";
				case SelectorTableModel.VC_STATE_COLUMN_ID:
					return "--";
				case SelectorTableModel.INFO_COLUMN_ID:
					return null;
				default:
					break;
				}
			}

			throw new IllegalArgumentException(
					"Unknown action script table row/column: " + rowIndex + "/" + columnIndex);
		}

		@Override
		public int retrieveRowId(String rowKey) {
			for (int i = 0; i < m_items.size(); i++) {
				if (m_items.get(i) instanceof ScriptingController<?>) {
					ScriptingController<?> item = (ScriptingController<?>) m_items.get(i);
					String relativePath = item != null ? item.getRelativePath() : null;
					if (relativePath != null && relativePath.equals(rowKey))
						return i;
				} else if (m_items.get(i) instanceof Controller) {
					if (m_items.get(i).equals(rowKey))
						return i;
				}
			}

			return -1;
		}

		@Override
		protected boolean isIncluded(Object item) {
			// Filtering is a case-insensitive substring test on the displayed name. It is reached
			// only when the filter string is non-null, and an empty filter keeps every row because
			// contains("") is true.
			if (item instanceof String) {
				String displayValue = DeviceAttributeManager.getDisplayValue((String) item);
				return displayValue.toLowerCase().contains(m_filterString.toLowerCase());
			}
			if (item instanceof ImplementableFileController) {
				String displayValue = ((ImplementableFileController) item).getNameInTable();
				return displayValue.toLowerCase().contains(m_filterString.toLowerCase());
			} else {
				return false;
			}
		}
	};
}
