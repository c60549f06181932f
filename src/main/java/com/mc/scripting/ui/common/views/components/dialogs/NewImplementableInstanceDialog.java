/*
 * Extends the named-instance dialog with a choice of attribute type, filled from the
 * DeviceAttributeManager's attribute types. The choice sits in an "advanced" panel under the name
 * field, and a link label shows or hides that panel, swapping its own text each time. Callers read
 * the choice through getSelectedAttributeType.
 */
package com.mc.scripting.ui.common.views.components.dialogs;

import com.mc.api.device.DeviceAttributeManager;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.utils.AttributeTypeRenderer;
import com.mc.ui.framework.components.dialogs.NewNamedInstanceDialog;
import com.mc.ui.framework.components.labels.LinkLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import net.miginfocom.swing.MigLayout;

public class NewImplementableInstanceDialog extends NewNamedInstanceDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * A single renderer instance is shared by every dialog of this class.
	 */
	private static final ListCellRenderer s_attributeTypeRenderer = new AttributeTypeRenderer();

	private final JComboBox m_attributeTypeBox;

	//-----------------------------------------------------------------------------------------------------------------
	public NewImplementableInstanceDialog(String title, DeviceAttributeManager deviceAttributeManager, ScriptingContext context) {
		super(title, context);
		
		if (deviceAttributeManager == null) {
			throw new IllegalArgumentException("No device attribute manager specified");
		}
		
		JLabel attributeTypeLabel = new JLabel(Messages.MSG_COMPONENT_PARTITIONED_BY + ":");

		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for (String attributeType : deviceAttributeManager.getAttributeTypes()) {
			model.addElement(attributeType);
		}

		m_attributeTypeBox = new JComboBox(model);
		m_attributeTypeBox.setRenderer(s_attributeTypeRenderer);
		// JComboBox only selects an item that is in its list. If "DeviceType" is not one of the
		// manager's types, the first type added stays selected.
		m_attributeTypeBox.setSelectedItem("DeviceType");

		final JPanel advancedPanel = new JPanel(new MigLayout("fill", "0[right]8[left]10", "5[]5"));
		
		final LinkLabel showAdvanced = new LinkLabel();
		// The advanced panel starts visible, so the link starts with the "hide" text. The listener
		// keeps the text in step with the panel's visibility on each click.
		showAdvanced.setText(Messages.MSG_COMPONENT_HIDE_ADVANCED_2);
		showAdvanced.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (advancedPanel.isVisible()) {
					advancedPanel.setVisible(false);
					showAdvanced.setText(Messages.MSG_COMPONENT_SHOW_ADVANCED_2);
				} else {
					advancedPanel.setVisible(true);
					showAdvanced.setText(Messages.MSG_COMPONENT_HIDE_ADVANCED_2);
				}

				// Re-packs so that the dialog shrinks or grows with the panel.
				pack();
			}
		});

		advancedPanel.add(attributeTypeLabel, "");
		advancedPanel.add(m_attributeTypeBox, "growx, wrap");

		m_contentPanel.setLayout(new MigLayout("fill", "10[left]10", "15[]15[]4[]10"));
		m_contentPanel.add(m_nameLabel, "split");
		m_contentPanel.add(m_nameField, "gap 3, growx, wrap");
		m_contentPanel.add(showAdvanced, "span 2, wrap");
		// With hidemode 2 the hidden panel collapses to zero size together with its gaps, so no
		// blank space is left behind.
		m_contentPanel.add(advancedPanel, "gap 15, span 2, grow, hidemode 2");
	}

	//-----------------------------------------------------------------------------------------------------------------
	public String getSelectedAttributeType() {
		// Returns the current choice even while the advanced panel is hidden, and null when the
		// manager reported no types.
		return (String) m_attributeTypeBox.getSelectedItem();
	}
}
