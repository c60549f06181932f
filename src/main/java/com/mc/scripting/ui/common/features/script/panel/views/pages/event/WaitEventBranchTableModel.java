/*
 * Backs a two-column table of a wait event's branches: column 0 shows and edits each branch name,
 * and column 1 shows a bracketed label for the branch's kind. setBranches replaces all rows and
 * fires a full data change, while the read-only flag only affects later isCellEditable checks.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages.event;

import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.branch.BranchTimeout;
import com.mc.classic.script.panel.commands.branch.BranchWaitEvent;
import com.mc.classic.script.panel.commands.element.ElementHelper;
import com.mc.script.IBranchLink;
import com.mc.scripting.ui.common.features.script.panel.views.pages.AdvancedWaitEventPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class WaitEventBranchTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private final AdvancedWaitEventPage m_parentPage;

	/**
	 * Rows in display order; every entry is cast to BranchObject when read.
	 */
	private final List<IBranchLink> m_branchObjects = new ArrayList<>();
	private boolean m_isReadOnly = false;

	public WaitEventBranchTableModel(
		final AdvancedWaitEventPage p_parentPage
	) {
		m_parentPage = p_parentPage;
	}

	@Override
	public int getRowCount() {
		return m_branchObjects.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Object getValueAt(final int p_rowIndex, final int p_columnIndex) {
		final BranchObject branch = retrieveBranch(p_rowIndex);

		if (p_columnIndex == 0) {
			return branch.getName();
		} else if (p_columnIndex == 1) {
			if (branch instanceof BranchWaitEvent) {
				final ElementHelper activeHelper = ((BranchWaitEvent) branch).getActiveHelper();

				// A branch whose active helper is HelperWaitAudio shows "[Audio]"; the label text
				// comes from WaitEventBranchUtils.
				return "[" + WaitEventBranchUtils.getHelperName(activeHelper.getClass()) + "]";
			} else if (branch instanceof BranchTimeout) {
				return "[Timeout]";
			}

			// Other branch types get an empty second column.
			return "";
		}

		throw new IllegalStateException("Unknown column: " + p_columnIndex);
	}

	@Override
	public void setValueAt(final Object p_aValue, final int p_rowIndex, final int p_columnIndex) {
		final BranchObject branch = retrieveBranch(p_rowIndex);

		// Only the name column is written; values for column 1 are ignored.
		if (p_columnIndex == 0) {
			branch.setName((String) p_aValue);
		}
	}

	@Override
	public boolean isCellEditable(final int p_rowIndex, final int p_columnIndex) {
		final BranchObject branch = retrieveBranch(p_rowIndex);
		// Timeout rows are never editable, even when the table is not read-only.
		if (branch instanceof BranchTimeout) return false;

		return m_isReadOnly ? false : true;
	}

	public void setBranches(final IBranchLink[] p_branches) {
		m_branchObjects.clear();
		m_branchObjects.addAll(Arrays.asList(p_branches));

		this.fireTableDataChanged();
	}

	public void setReadOnly(final boolean p_readOnly) {
		m_isReadOnly = p_readOnly;
	}

	public BranchObject retrieveBranch(final int p_index) {
		final BranchObject object = (BranchObject) m_branchObjects.get(p_index);
		// A null entry fails here; an index outside the list fails earlier in List.get with
		// IndexOutOfBoundsException.
		if (object == null) throw new IllegalStateException("No branch found at " + p_index);

		return object;
	}

	public int retrieveBranchRow(final BranchObject p_newBranch) {
		// Matches by equals and returns -1 when the branch is not in the table.
		return m_branchObjects.indexOf(p_newBranch);
	}

}
