package com.mc.scripting.ui.common.views.components.panels.parameters;

import com.mc.api.script.ScriptParameter;
import com.mc.scripting.ui.common.utils.ScriptParameterUtils;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Cell renderer for a script parameter
 */
class ScriptParameterRenderer extends JLabel implements ListCellRenderer {
	private static final long serialVersionUID = 1L;

	// The inner border for a list cell
	private static final Border s_innerBorder = BorderFactory.createEmptyBorder(3, 3, 3, 3);

	// The no focus border
	private static final Border s_noFocusBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

	// Indicates that the values should be rendered to the right
	private boolean m_valuesVisible;

	/**
	 * Constructor
	 */
	ScriptParameterRenderer() {
		// Opaque so the background set per cell is actually painted.
		super("", LEFT);
		setOpaque(true);
	}

	/**
	 * Defines the visibility of the last column
	 * 
	 * @param valuesVisible the visibility state
	 */
	void setValuesVisible(boolean valuesVisible) {
		m_valuesVisible = valuesVisible;
	}

	@Override
	public Component getListCellRendererComponent(final JList list, final Object value, final int index,
			final boolean isSelected, final boolean cellHasFocus) {
		// Non-parameter values keep whatever text and tooltip the previous cell left on this
		// shared label.
		String text = "";
		if (value instanceof ScriptParameter) {
			final ScriptParameter<?> parameter = (ScriptParameter<?>) value;
			text = "[" + ScriptParameterUtils.getTypeName(parameter.getType()) + "]" + " " + parameter.getName();
			if (m_valuesVisible) {
				text += " = " + parameter.getValueAsString();
			}

			setText(text);

			// Set tooltip to see whole value if too long to display
			setToolTipText(parameter.getName() + "=" + parameter.getValueAsString());
		}

		// Handle selection
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		Border border = null;
		if (cellHasFocus) {
			if (isSelected) {
				border = createBorder(UIManager.getBorder("List.focusSelectedCellHighlightBorder"));
			}

			// Falls back to the plain focus border when no selected-focus border is defined by the
			// look and feel.
			if (border == null) {
				border = createBorder(UIManager.getBorder("List.focusCellHighlightBorder"));
			}
		} else {
			// A one pixel empty border keeps cell size equal to the focused state, so text does
			// not shift on focus.
			border = createBorder(s_noFocusBorder);
		}

		setBorder(border);
		return this;
	}

	/**
	 * Creates the compound border for the specified outer border
	 * 
	 * @param outerBorder the outer border
	 * @return the compound border
	 */
	private Border createBorder(final Border outerBorder) {
		return BorderFactory.createCompoundBorder(outerBorder, s_innerBorder);
	}
}
