/*
 * Lists a controller's revisions in a sortable table and lets the user pick one as a rollback
 * target. Selecting a row updates m_selectedRevision and decides whether the rollback button is
 * enabled. Pressing the button asks for confirmation in a second dialog, and the base OK handling
 * runs only after the user confirms. Private helpers supply the table model, the date renderer and
 * the comparators that decide how revision number, time, author and comment are shown and sorted.
 */
package com.mc.scripting.ui.common.views.components.dialogs;

import com.mc.api.versioncontrol.RevisionItem;
import com.mc.common.resource.Messages;
import com.mc.common.util.DateUtils;
import com.mc.scripting.ui.common.actions.ViewInstnaceHistory;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.scripting.ui.common.views.components.tables.selector_table.SelectorTableCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;
import org.jdesktop.swingx.JXTable;

/**
 * Dialog for selecting revision item to use as rollback target
 */
public class ViewInstnaceHistoryDialog extends EditInstanceDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Supplies the name and icon for the title, and decides whether rollback is offered and
	 * allowed.
	 */
	private final VersionedScriptingController<?> m_controller;

	/**
	 * Holds the row last selected in the table, or null. handleOK reads it, and callers read it
	 * through getSelectedRevision.
	 */
	private RevisionItem m_selectedRevision = null;

	public ViewInstnaceHistoryDialog(final List<RevisionItem> revisionItems, VersionedScriptingController<?> controller) {
		// createTitle runs before the constructor body and rejects a null controller, so
		// m_controller is never null below.
		super(createTitle(controller));

		//
		// sanity check
		//
		if (revisionItems == null) {
			throw new IllegalArgumentException("No revision items specified");
		}

		m_controller = controller;

		//
		// create table
		//
		RevisionTableModel tableModel = new RevisionTableModel(revisionItems);
		// The model keeps the same list that was passed in, so model row indexes line up with
		// revisionItems in the selection listener.
		final JXTable table = new JXTable(tableModel);

		table.setDefaultRenderer(Object.class, new SelectorTableCellRenderer());

		// revision id
		table.getColumnExt(0).setComparator(new VersionComparator()); // version
																		// column
		table.getColumnExt(0).setComparator(new VersionComparator()); // version
																		// column
		table.getColumn(0).setMaxWidth(50); // version column
		// The revision number column is fixed at 50 pixels wide and the time column below at 150.
		table.getColumn(0).setMinWidth(50); // version column

		// timestamp
		table.getColumnExt(1).setComparator(new DateComparator());
		table.getColumnExt(1).setCellRenderer(new DateRenderer());
		table.getColumn(1).setMaxWidth(150);
		table.getColumn(1).setMinWidth(150);

		table.setRowHeight(32);

		// Single selection keeps the stored revision to one item at a time.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int rowNumer = table.getSelectedRow();
				if (rowNumer >= 0) {
					// The selected view row is converted to a model index, since sorting may
					// reorder the rows shown.
					handleItemSelected(revisionItems.get(table.convertRowIndexToModel(rowNumer)));
				} else {
					// Clearing the selection resets the stored revision and disables rollback.
					handleItemSelected(null);
				}
			}
		});

		JScrollPane tableWrapper = new JScrollPane(table);

		//
		// populate dialog
		//
		m_contentPanel.setLayout(new MigLayout("fill", "10[]10", "5[]5"));
		m_contentPanel.add(tableWrapper, "grow, hmax 300");

		m_okButton.setText("Rollback...");
		m_okButton.setToolTipText("Rollback to selected revision");
		// The button stays disabled until a suitable row is selected, and is hidden entirely when
		// the controller has no rollback support.
		m_okButton.setEnabled(false);
		m_okButton.setVisible(m_controller.supportsRollback());

		m_cancelButton.setText(Messages.MSG_COMPONENT_CLOSE);
		m_cancelButton.setToolTipText(null);

		setCaption(createTitle(controller));
		setIcon(m_controller.getIcon().getIcon24());
		setPreferredSize(new Dimension(600, 450));
		setResizable(true);
	}

	//
	// Public methods
	//

	public RevisionItem getSelectedRevision() {
		return m_selectedRevision;
	}

	//
	// Protected methods
	//

	/*
	 * @see com.mc.ui.framework.components.dialogs.EditInstanceDialog#handleOK()
	 */
	@Override
	protected void handleOK() {
		// The base OK handling runs only when a revision is selected and the user confirms the
		// rollback; otherwise nothing happens.
		if (m_selectedRevision != null && confirmRollback(m_selectedRevision)) {
			super.handleOK();
		}
	}

	private void handleItemSelected(RevisionItem item) {
		boolean itemSelected = item != null;

		// A null item counts as regular here, but itemSelected already excludes that case.
		boolean isRegularItem = !(item instanceof ViewInstnaceHistory.SpecialRevisionItem);
		boolean isDeletedItem = itemSelected && item.isDeleted();

		// This requires rollback support plus either cascade checkout or an editable controller.
		// The final check below also requires isEditable, so an editable controller is needed in
		// every case.
		boolean rollbackEnabled = m_controller.supportsRollback() && (m_controller.canCheckOutCascade() || m_controller.isEditable());

		m_selectedRevision = item;

		// For example, an editable controller with rollback support and a normal, non-deleted row
		// enables the button. A deleted row or a special revision item disables it.
		m_okButton.setEnabled(itemSelected && rollbackEnabled && isRegularItem && !isDeletedItem && m_controller.isEditable());
	}

	//
	// Private methods
	//

	private static String createTitle(VersionedScriptingController<?> controller) {
		if (controller == null) {
			throw new IllegalArgumentException("No controller specified");
		}

		// For a controller named "Main" this gives "Main History".
		return NLS.bind("{0} History", controller.getName());
	}
	
	private boolean confirmRollback(RevisionItem selectedRevisionItem) {
		AskConfirmationDialog confirmationDialog = new AskConfirmationDialog("Confirm rollback", this);
		
		// The message shows the revision's relative ID, the same number shown in the Rev. column.
		confirmationDialog.setCaptionMessage(NLS.bind("Are you sure you want to rollback to revision {0}?", Integer.valueOf(selectedRevisionItem.getRelativeID())));
		confirmationDialog.setMessage("All current changes will be lost.");
		confirmationDialog.setOKCaption("Rollback");
		confirmationDialog.setAllowClose(true);
		confirmationDialog.setModal(true);
		
		confirmationDialog.showDialog();
		
		// The result of the confirmation dialog decides whether handleOK proceeds.
		return confirmationDialog.isOkClicked();
	}
	
	//
	// Inner types
	//

	private static class RevisionTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		/**
		 * Starts as an empty list, but the constructor replaces it with the caller's list.
		 */
		protected List<RevisionItem> m_shownItems = new ArrayList<RevisionItem>();

		//
		// IMPLEMENTATION
		//
		private RevisionTableModel(List<RevisionItem> revisionItems) {
			m_shownItems = revisionItems;
		}

		public int getColumnCount() {
			// The four columns are revision number, timestamp, author and comment, matching
			// getColumnName.
			return 4;
		}

		public int getRowCount() {
			return m_shownItems.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			RevisionItem item = m_shownItems.get(rowIndex);
			// A null entry in the list raises an exception rather than showing an empty row.
			if (item == null) {
				throw new IllegalArgumentException("Unknown table row: " + rowIndex);
			}

			switch (columnIndex) {
			case 0:
				return item.getRelativeID();
			case 1:
				return item.getTimestamp();
			case 2:
				return item.getAuthor();
			case 3:
				return retrieveComment(item);

			default:
				throw new IllegalArgumentException("Unknown table column: " + columnIndex);
			}
		}

		private String retrieveComment(RevisionItem item) {
			// Revision ID "1" is labelled as the initial version before the deleted check, so that
			// label wins even if the item is marked deleted.
			if (item.getId().equals("1")) {
				return "[Initial version]";
			}

			if (item.isDeleted()) {
				return "[Deleted]";
			}

			return item.getComment();
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return "Rev.";
			case 1:
				return "Revision Time";
			case 2:
				return "Author";
			case 3:
				return Messages.MSG_COMPONENT_COMMENT;

			default:
				throw new IllegalArgumentException("Unknown table column: " + columnIndex);
			}
		}
	}

	private static class DateRenderer extends SelectorTableCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Long values are formatted as dates through DateUtils; anything else is drawn
			// unchanged.
			if (value instanceof Long) {
				final long timestamp = ((Long) value).longValue();
				String dateValue = DateUtils.getDate(new Date(timestamp));

				return super.getTableCellRendererComponent(table, dateValue, isSelected, hasFocus, row, column);
			} else {
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
		}
	}

	private static class VersionComparator implements Comparator<Object> {
		public int compare(Object o1, Object o2) {
			// A null value compares as "0".
			String version1 = o1 != null ? String.valueOf(o1) : "0";
			String version2 = o2 != null ? String.valueOf(o2) : "0";

			// revisions without an ID ("--") sort last
			if (version1.equals("--")) {
				// If both values are "--", this still returns 1.
				return 1;
			}

			if (version2.equals("--")) {
				return -1;
			}

			try {
				// Numbers compare by value, so 9 sorts before 10, unlike plain string order. Any
				// value that does not parse counts as equal to the other.
				return Integer.parseInt(version1) - Integer.parseInt(version2);
			} catch (Exception ex) {
				return 0;
			}
		}
	}

	private static class DateComparator implements Comparator<Long> {
		public int compare(Long o1, Long o2) {
			// Compares timestamps numerically, so an ascending sort puts the oldest revision
			// first.
			return Long.compare(o1.longValue(), o2.longValue());
		}
	}

}
