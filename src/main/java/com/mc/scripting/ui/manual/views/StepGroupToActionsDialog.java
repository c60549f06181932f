/*
 * Asks the user for a destination folder and a device attribute type before actions are created
 * from a step group. The constructor fills a combo box with the project's attribute types and
 * keeps the inherited OK button enabled only while the folder selector holds a folder. The
 * attribute choice sits in an advanced panel that a link shows or hides. Callers read the two
 * choices through the getters.
 */
package com.mc.scripting.ui.manual.views;

import com.mc.api.device.DeviceAttributeManager;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.utils.AttributeTypeRenderer;
import com.mc.scripting.ui.common.views.components.FolderSelector;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.labels.LinkLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog for creating actions out of a step group
 */
public class StepGroupToActionsDialog extends EditInstanceDialog 
{
	private static final long serialVersionUID = 1L;
	/**
	 * One renderer is shared by every instance of the dialog, since the field is static.
	 */
	private static final ListCellRenderer s_attributeTypeRenderer = new AttributeTypeRenderer();
	
	private final JComboBox m_attributeTypeBox;
	private final FolderSelector m_folderSelector;
	
	public StepGroupToActionsDialog(String destinationFolder, ProjectController project, ScriptingContext context)
	{
		super(ManualTestcenterUIDefines.TITLE_STEP_TO_ACTIONS, true);
	
		if (project == null)
		{
			throw new IllegalArgumentException("No project specified");
		}
		
		if (context == null)
		{
			throw new IllegalArgumentException("No context specified");
		}
		
		// The combo box lists the attribute types in the order that getAttributeTypes returns
		// them.
		DeviceAttributeManager deviceAttributeManager = project.getModel().getDeviceAttributeManager();
		
		// create partitioning selector
		JLabel attributeTypeLabel = new JLabel(Messages.MSG_COMPONENT_PARTITIONED_BY + ":");
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		
		// fill partitions
		for (String attributeType : deviceAttributeManager.getAttributeTypes())
		{
			model.addElement(attributeType);
		}
		
		m_attributeTypeBox = new JComboBox(model);
		m_attributeTypeBox.setRenderer(s_attributeTypeRenderer);
		// If "DeviceType" is not in the list, the combo box keeps its current selection. That
		// selection is the first attribute type added, or nothing when there are none.
		m_attributeTypeBox.setSelectedItem("DeviceType");
		
		JLabel selectFolder = new JLabel("Destination folder:");
		m_folderSelector = new FolderSelector("Destination folder", project, destinationFolder, context);
		m_folderSelector.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				// Each event from the folder selector re-checks the selection, so OK turns off
				// again if the folder is cleared.
				m_okButton.setEnabled(m_folderSelector.getSelectedFolder() != null);
			}
		});
		
		// create advanced panel
		final JPanel advancedPanel = new JPanel(new MigLayout("fill", "0[right]8[left]10", "5[]5"));
		advancedPanel.setVisible(false);
		
		final LinkLabel showAdvanced = new LinkLabel();
		showAdvanced.setText(Messages.MSG_COMPONENT_SHOW_ADVANCED_2);
		showAdvanced.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				if (advancedPanel.isVisible())
				{
					advancedPanel.setVisible(false);
					showAdvanced.setText(Messages.MSG_COMPONENT_SHOW_ADVANCED_2);
				}
				else
				{
					advancedPanel.setVisible(true);
					showAdvanced.setText(Messages.MSG_COMPONENT_HIDE_ADVANCED_2);
				}
				
				// pack resizes the window to fit the panel that was just shown or hidden.
				StepGroupToActionsDialog.this.pack();
			}
		});
		
		// fill advanced panel
		advancedPanel.add(attributeTypeLabel, "");
		advancedPanel.add(m_attributeTypeBox, "growx, wrap");
		
		// create main panel
		m_contentPanel.setLayout(new MigLayout("fill", "10[left]10", "15[]15[]4[]10"));
		m_contentPanel.add(selectFolder, "split");
		m_contentPanel.add(m_folderSelector, "wrap");
		m_contentPanel.add(showAdvanced, "span 2, wrap");
		// hidemode 2 gives the hidden advanced panel zero size and zero gaps, so it leaves no
		// blank space while collapsed.
		m_contentPanel.add(advancedPanel, "span 2, gap 15, grow, hidemode 2");
		
		m_okButton.setText(Messages.MSG_COMPONENT_CREATE);
		// OK starts disabled even when a destination folder was passed in. It is enabled only by a
		// selector event or by a call to setDefaultFolder.
		m_okButton.setEnabled(false);
		setTitle(ManualTestcenterUIDefines.TITLE_STEP_TO_ACTIONS);
		setCaption(ManualTestcenterUIDefines.TITLE_STEP_TO_ACTIONS);
	}

	/**
	 * Set default destination folder
	 */
	public void setDefaultFolder(String relativePath)
	{
		m_folderSelector.setSelectedFolder(relativePath);
		m_okButton.setEnabled(m_folderSelector.getSelectedFolder() != null);
	}

	/***
	 * Get selected attribute type
	 * @return selected attribute type
	 */
	public String getSelectedAttributeType()
	{
		// The cast holds because only strings were added to the model. The result is null when no
		// attribute type is selected.
		return (String) m_attributeTypeBox.getSelectedItem();
	}
	
	public String getSelectedFolder()
	{
		return m_folderSelector.getSelectedFolder();
	}
}
