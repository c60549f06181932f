/*
 * Lists the non-default branches of a branch page as a single column of names. setBranches
 * replaces the rows from an IBranchLink array, skips BranchDefault entries and notifies listeners.
 * Edits write straight into the branch object's name. The read-only flag only changes the
 * editability check and fires no event.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages.branch;

import com.mc.classic.script.panel.commands.branch.BranchDefault;
import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.script.IBranchLink;
import com.mc.scripting.ui.common.features.script.panel.views.pages.BranchPage;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class BranchTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	private final BranchPage m_parentPage;
	private final List<BranchObject> m_branchObjects = new ArrayList<BranchObject>();
	private boolean m_isReadOnly = false;

	public BranchTableModel(final BranchPage parentPage)
	{
		m_parentPage = parentPage;
	}

	/** {@inheritDoc} */
	@Override
	public int getRowCount()
	{
		return m_branchObjects.size();
	}

	/** {@inheritDoc} */
	@Override
	public int getColumnCount()
	{
		return 1;
	}

	/** {@inheritDoc} */
	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex)
	{
		// retrieveBranch lets the list throw IndexOutOfBoundsException for a row past the end; it
		// does not return null.
		BranchObject branch = retrieveBranch(rowIndex);

		if(columnIndex == 0)
		{
			return branch.getName();
		}
		// Only column 0 exists, so any other index is a caller error.
		throw new IllegalStateException("Unknown column: " + columnIndex);
	}

	/** {@inheritDoc} */
	@Override
	public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex)
	{
		BranchObject branch = retrieveBranch(rowIndex);

		if(columnIndex == 0)
		{
			// The cast assumes the editor supplies a String; the value is stored as given, blank
			// included.
			branch.setName((String)aValue);
		}
		else
		{
			throw new IllegalStateException("Uneditable column: " + columnIndex);
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex)
	{
		if(columnIndex == 0)
		{
			// Default branch object is not editable
			BranchObject branch = retrieveBranch(rowIndex);
			if(branch instanceof BranchDefault) return false;
			// Name cells are editable unless the model is read-only.
			return !m_isReadOnly;
		}
		return false;
	}
	
	public void setBranches(final IBranchLink[] branches)
	{
		m_branchObjects.clear();
		for(IBranchLink branch : branches)
		{
			// We're not interested in the default branch, just the newly created ones
			if(!(branch instanceof BranchDefault))
			{
				// Every non-default link must be a BranchObject; otherwise the cast throws partway
				// through, leaving the list partly filled and no event fired.
				m_branchObjects.add((BranchObject)branch);
			}
		}
		fireTableDataChanged();
	}

	public void setReadOnly(final boolean readOnly)
	{
		// Only stored; editability is re-evaluated on the next isCellEditable call.
		m_isReadOnly = readOnly;
	}

	/**
	 * @param index The index of the branch
	 * @return The required branch - guaranteed to be non-<code>null</code>
	 * @throws IllegalStateException If the branch stored at the specified index is <code>null</code>
	 * @see #retrieveBranchRow
	 */
	public BranchObject retrieveBranch(final int index)
	{
		// list.get throws IndexOutOfBoundsException for an index outside 0..size-1 before the null
		// check is reached.
		BranchObject object = m_branchObjects.get(index);
		if(object == null) throw new IllegalStateException("No branch found at " + index);
		return object;
	}
	
	public int retrieveBranchRow(final BranchObject newBranch)
	{
		// Matches by equals and returns -1 when absent, for example for a default branch, which
		// setBranches never stores.
		return m_branchObjects.indexOf(newBranch);
	}
}
