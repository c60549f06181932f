/*
 * Renders combo entries through the default list renderer and greys those whose index is not
 * selected in a separate ListSelectionModel.
 */
package com.mc.scripting.ui.monitoring.transactions.components.editors;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Shows the combo entries whose index is selected in the given model as enabled, the others
 * greyed.
 */
public class EnabledJComboBoxRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    private final ListSelectionModel m_enabledItems;

    public EnabledJComboBoxRenderer(ListSelectionModel enabledItems) {
        m_enabledItems = enabledItems;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // Index -1 is the closed combo's display of the current value, which always shows as
        // enabled.
        boolean enabled = index < 0 || m_enabledItems.isSelectedIndex(index);
        // Greyed entries are drawn as unselected and unfocused, so no highlight appears on them.
        super.getListCellRendererComponent(list, value, index, isSelected && enabled, cellHasFocus && enabled);
        setEnabled(enabled);
        return this;
    }
}
