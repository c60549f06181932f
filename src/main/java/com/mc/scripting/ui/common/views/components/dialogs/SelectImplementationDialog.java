/*
 * Shows a single combo box of attribute values inside a confirmation dialog and lets the caller
 * read back the chosen value after the dialog closes. Each value is drawn through a display-text
 * lookup, while the model and the selection keep the raw strings.
 */
package com.mc.scripting.ui.common.views.components.dialogs;

import com.mc.api.device.DeviceAttributeManager;
import com.mc.common.resource.Messages;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class SelectImplementationDialog extends AskConfirmationDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every instance of the dialog. It maps each raw value to its display text for
	 * drawing only, and draws null as the unknown-value message, so the model and
	 * getSelectedAttributeValue still deal in raw strings.
	 */
	protected static final ListCellRenderer s_attributeValueRenderer = new DefaultListCellRenderer() {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			String attributeType = value != null ? DeviceAttributeManager.getDisplayValue(String.valueOf(value)) : Messages.MSG_COMPONENT_UNKNOWN_8;
			return super.getListCellRendererComponent(list, attributeType, index, isSelected, cellHasFocus);
		}
	};

	protected final JComboBox m_implementationSelector;
	
	//
	// Constructors
	//

	public SelectImplementationDialog(Collection<String> attributeValues, JFrame parent) {
		super("Select Implementation", parent);
		
		// DefaultComboBoxModel selects the first element added, so a non-empty collection leaves
		// its first value preselected. An empty collection leaves nothing selected.
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for (String attributeValue : attributeValues) {
			model.addElement(attributeValue);
		}
		m_implementationSelector = new JComboBox(model);
		m_implementationSelector.setRenderer(s_attributeValueRenderer);
		
		//
		// init dialog
		//
		setCaptionMessage("Select implementation to clone:");
		setOKCaption(Messages.MSG_COMPONENT_SELECT);
		setMinimumSize(new Dimension(500, 80));
		setResizable(false);
		
		//
		// populate dialog
		//
		m_content.removeAll();
		// The base content is cleared and then given a BorderLayout, so the combo box alone fills
		// the centre.
		m_content.setLayout(new BorderLayout());
		m_content.add(m_implementationSelector, BorderLayout.CENTER);
	}
	
	//
	// Public methods
	//

	public String getSelectedAttributeValue() {
		// Returns the raw value, not its display text, or null when the list was empty.
		return (String) m_implementationSelector.getSelectedItem();
	}
}
