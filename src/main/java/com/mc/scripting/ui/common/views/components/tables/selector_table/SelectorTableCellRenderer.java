/*
 * Renders every cell with this one reused panel: an Icon is shown on its label with no text, a
 * Component such as the info button replaces the label, and any other value is shown as its text,
 * with null shown as empty. Since the panel is shared by all cells, each call resets the label's
 * children and contents first.
 */
package com.mc.scripting.ui.common.views.components.tables.selector_table;

import com.mc.ui.framework.components.lists.ListItemLabelBase;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class SelectorTableCellRenderer extends ListItemLabelBase implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	public SelectorTableCellRenderer() {
		super();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		// Resets the children on every call because the same instance draws every cell, and a
		// component added for an earlier cell would otherwise remain.
		removeAll();
		add(m_label);

		if (value instanceof Icon) {
			m_label.setIcon((Icon) value);
			m_label.setText("");
		} else if (value instanceof Component) {
			removeAll();
			add((Component) value);
		} else {
			m_label.setIcon(null);
			m_label.setText(value != null ? String.valueOf(value) : "");
		}

		// Applies the selection style, taking into account whether the table is enabled.
		setSelected(isSelected, table.isEnabled());

		return this;
	}
}
