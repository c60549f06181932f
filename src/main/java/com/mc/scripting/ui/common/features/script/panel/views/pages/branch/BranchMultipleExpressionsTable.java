/*
 * Shows a three-column grid of variable and value assignments, with a centred "=" column between
 * them. The table creates and owns a BranchMultipleExpressionsTableModel, and read-only state is
 * passed through to that model. The name and value columns both edit through a panel that holds a
 * text field and a "..." button. The button opens a FilterableVariableToolTip built from the
 * shared script view model and this table's model, so the picker can see which rows already exist.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages.branch;

import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

public class BranchMultipleExpressionsTable extends JTable implements ComponentSupportsReadOnly
{
	private static final long serialVersionUID = 1L;

	private final BranchMultipleExpressionsTableModel m_model;
	private final ScriptViewModel m_scriptViewModel;

	public BranchMultipleExpressionsTable(final BranchMultipleExpressionsPanel parentPanel,
										  final ScriptViewModel scriptViewModel)
	{
		m_scriptViewModel = scriptViewModel;
		m_model = new BranchMultipleExpressionsTableModel(parentPanel);
		// Columns are built from the model's column count of 3 here, so the getColumn(0..2) calls
		// below depend on this coming first.
		setModel(m_model);
		setRowHeight(25);
		final JTableHeader tableHeader = getTableHeader();

		tableHeader.getColumnModel().getColumn(0).setHeaderValue("Variable");
		// Blank header over the separator column; its width is pinned at 30 so the "=" cell does
		// not take space from name and value.
		tableHeader.getColumnModel().getColumn(1).setHeaderValue("    ");
		tableHeader.getColumnModel().getColumn(1).setPreferredWidth(30);
		tableHeader.getColumnModel().getColumn(1).setMaxWidth(30);
		tableHeader.getColumnModel().getColumn(1).setResizable(false);
		tableHeader.getColumnModel().getColumn(2).setHeaderValue("Value");
		final TableColumn nameColumn = getColumnModel().getColumn(0);
		// Passing false makes the name field untypable, so names are entered through the variable
		// picker; the value column passes true and allows typing.
		final VariableColumnEditor editor = new VariableColumnEditor(false);
		nameColumn.setCellEditor(editor);

		final DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		tableHeader.getColumnModel().getColumn(1).setCellRenderer(centerRenderer);

		final TableColumn valueColumn = getColumnModel().getColumn(2);
		valueColumn.setCellEditor(new VariableColumnEditor(true));
	}

	@Override
	public BranchMultipleExpressionsTableModel getModel()
	{
		return m_model;
	}

	@Override
	public void setReadOnly(final boolean readOnly)
	{
		// The model's flag decides which cells are editable.
		m_model.setReadOnly(readOnly);
	}

	public boolean isReadOnly()
	{
		return m_model.isReadOnly();
	}

	/**
	 * One instance serves every row of its column, so the same text field and panel are refilled
	 * on each edit.
	 */
	private class VariableColumnEditor extends AbstractCellEditor implements TableCellEditor
	{
		private static final long serialVersionUID = 1L;

		private final JTextField m_textField;
		private final JButton m_selectVariableButton;
		private final JPanel m_editorPanel;
		private final AtomicBoolean m_isReadOnly = new AtomicBoolean(true);

		public VariableColumnEditor(final boolean editable)
		{
			m_textField = new JTextField();
			m_textField.setBorder(null);
			m_textField.setEditable(editable);

			m_selectVariableButton = new RoundRectButton("...");
			m_selectVariableButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					// A fresh tooltip on each click rereads the model's current expressions, so
					// variables assigned since the last click are filtered out.
					InsertVariableTooltip tooltip = new FilterableVariableToolTip(m_scriptViewModel, m_model);
					tooltip.setDestination(m_textField, true, editable);
					tooltip.refreshView();
					tooltip.showDialog(m_selectVariableButton);
				}
			});
			// Gaps of 2px at the edges and 3px between cells, with no vertical insets, keep the
			// editor inside the 25px row height.
			m_editorPanel = new JPanel(new MigLayout("fill", "2[]3[]3[]2", "0[]0"));
			ComponentUtils.makeWhite(m_editorPanel);

			m_editorPanel.add(m_textField, "growx");
			m_editorPanel.add(m_selectVariableButton, "");

			setReadOnly(true);
		}

		/** {@inheritDoc} */
		@Override
		public boolean isCellEditable(final EventObject e)
		{
			// Editing starts only on a double click; JTable also checks the model's
			// isCellEditable, so both must allow the edit.
			return e instanceof MouseEvent && ((MouseEvent)e).getClickCount() >= 2;
		}

		/** {@inheritDoc} */
		@Override
		public Object getCellEditorValue()
		{
			// Returns a String, which the model casts; a blank string is ignored there and the row
			// is left unchanged.
			return m_textField.getText();
		}

		/** {@inheritDoc} */
		@Override
		public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
													 final int row, final int column)
		{
			// Colours are reapplied on each call because the panel is reused across rows.
			ComponentUtils.makeWhite(m_editorPanel);
			ComponentUtils.makeWhite(m_textField);
			m_textField.setText(value.toString());
			return m_editorPanel;
		}

		public void setReadOnly(final boolean readOnly)
		{
			m_isReadOnly.set(readOnly);
			// Read-only removes the border; otherwise a light gray line border marks the cell and
			// the button is shown.
			if(readOnly) m_editorPanel.setBorder(null);
			else
			{
				m_editorPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
				m_selectVariableButton.setVisible(true);
			}
		}
	}
}
