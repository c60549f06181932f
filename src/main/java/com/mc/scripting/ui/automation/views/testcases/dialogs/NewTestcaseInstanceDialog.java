/*
 * Builds the dialog for naming a new test case and, behind a "More Options" link, lets the user
 * choose between a single-device and a multi-device test case and, for the latter, a device count
 * from 2 to 10. The constructor empties the inherited content panel and lays it out again with the
 * name row, the link and a hidden advanced panel. Toggling either control repacks the dialog so
 * its size follows what is shown. Callers read the choice back through isMultiDevice and
 * getSlotCount.
 */
package com.mc.scripting.ui.automation.views.testcases.dialogs;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.ui.framework.components.dialogs.NewNamedInstanceDialog;
import com.mc.ui.framework.components.labels.LinkLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class NewTestcaseInstanceDialog extends NewNamedInstanceDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * Index 0 means one device and index 1 means multiple devices; isMultiDevice depends on that
	 * order of the options array.
	 */
	private final JComboBox m_isMultiDeviceBox;
	/**
	 * Hidden until the multi-device option is chosen; its items are the strings "2" through "10".
	 */
	private final JComboBox m_slotCountBox;

	public NewTestcaseInstanceDialog(String description, ScriptingContext context)
	{
		super(description, context);

		JLabel multiDevicesOptions = new JLabel("Devices:");
		final JLabel deviceNumberOptions = new JLabel("Number of devices:");
		deviceNumberOptions.setVisible(false);

		String[] numberOptions = creatSlotNumbers();
		m_slotCountBox = new JComboBox(numberOptions);
		m_slotCountBox.setVisible(false);

		String[] options = new String[]{"Test case uses one device", "Test case uses multiple devices"};
		m_isMultiDeviceBox = new JComboBox(options);
		m_isMultiDeviceBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The count label and box are shown only for the multi-device option, and pack
				// then grows or shrinks the dialog to fit.
				m_slotCountBox.setVisible(isMultiDevice());
				deviceNumberOptions.setVisible(isMultiDevice());
				NewTestcaseInstanceDialog.this.pack();
			}
		});

		final JPanel advancedPanel = new JPanel(new MigLayout("fill", "0[right, 100]8[left]10", "0[]7[]0"));
		advancedPanel.setVisible(false);

		final LinkLabel showAdvanced = new LinkLabel();
		showAdvanced.setText("More Options");
		showAdvanced.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if ( advancedPanel.isVisible())
				{
					advancedPanel.setVisible(false);
					showAdvanced.setText("More Options");
				}
				else
				{
					advancedPanel.setVisible(true);
					showAdvanced.setText("Less Options");
				}

				NewTestcaseInstanceDialog.this.pack();
			}
		});

		advancedPanel.add(multiDevicesOptions, "");
		advancedPanel.add(m_isMultiDeviceBox, "growx, wrap");
		// With hidemode 3 the hidden label and box take no space in the layout.
		advancedPanel.add(deviceNumberOptions, "hidemode 3");
		advancedPanel.add(m_slotCountBox, "hidemode 3, growx, wrap");

		// The inherited content is removed so the name label and field can be added again under
		// the new layout with the extra rows.
		m_contentPanel.removeAll();

		m_contentPanel.setLayout(new MigLayout("fill", "10[left]10", "15[]15[]4[]10"));
		m_contentPanel.add(m_nameLabel, "split");
		m_contentPanel.add(m_nameField, "gap 3, growx, wrap");
		m_contentPanel.add(showAdvanced, "span 2, wrap");
		m_contentPanel.add(advancedPanel, "gap 15, span 2, grow, hidemode 2");
	}

	public boolean isMultiDevice()
	{
		return m_isMultiDeviceBox.getSelectedIndex() == 1;
	}

	/**
	 * @return the selected number of devices, or 0 for a single-device test case
	 */
	public int getSlotCount()
	{
		// The items start at "2", so index 0 is two devices; picking "4" gives index 2, and 2 + 2
		// = 4.
		return isMultiDevice() ? m_slotCountBox.getSelectedIndex() + 2 : 0;
	}

	/**
	 * Returns nine strings in ascending order, "2" to "10", whose positions getSlotCount turns
	 * back into counts.
	 */
	private static String[] creatSlotNumbers()
	{
		List<String> result = new ArrayList<String>();
		for (int i = 2; i <= 10; ++i)
			result.add(String.valueOf(i));

		return result.toArray(new String[0]);
	}
}
