/*
 * Edits a project's device-acquisition timeout through one integer field. The field is filled from
 * the model. saveChanges compares the field text with the stored value's string form and parses it
 * only when they differ. It then passes the new value to the controller with both operations.
 */
package com.mc.scripting.ui.common.views.project.properties;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.ui.framework.components.properties.PropertyPage;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.controllers.DataOperation;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ProjectOptionsPage extends PropertyPage
{
	private static final long serialVersionUID = 1L;

	private final IntegerTextField nameField;

	/**
	 * Project
	 */
	protected final ProjectController m_project;

	@Override
	public String getPageName()
	{
		return Messages.MSG_COMPONENT_OPTIONS_10;
	}

	@Override
	public String getPageTooltip()
	{
		return Messages.MSG_COMPONENT_EDIT_COMMON_PROJECT_SETTINGS;
	}

	/**
	 * Constructor
	 * 
	 * @param projectController
	 */
	public ProjectOptionsPage(ProjectController projectController)
	{
		this.m_project = projectController;

		JLabel nameLabel = new JLabel(Messages.MSG_TIMEOUT_ACQUIRE_DEVICE + ":");
		// The field starts with the stored timeout, taken from the model's Integer with
		// intValue().
		nameField = new IntegerTextField(m_project.getModel()
				.getTimeoutToAquireDevice().intValue());

		setLayout(new MigLayout("fill", "5[]5", "11[]push[]11"));
		JPanel overviewPanel = new JPanel(new MigLayout("fill",
				"5[100, right]5[left]5", "0[]11[]push"));
		overviewPanel.add(nameLabel, "");
		overviewPanel.add(nameField, "growx, wrap");

		add(overviewPanel, "growx, wrap");
	}

	@Override
	public void saveChanges(FileOperation fileOperation, DataOperation dataOperation)
	{
		// Only update the timeout when its value has changed
		if ( !m_project.getModel().getTimeoutToAquireDevice().toString().equals(nameField.getText()))
		{		
			int timeout;
			try
			{
				// With a stored value of 30: the text "45" parses and is saved, the text "30"
				// never reaches this branch, and the text "abc" leaves 30 in place.
				timeout = Integer.parseInt(nameField.getText());
			}
			catch (NumberFormatException e)
			{
				// Keep the current timeout when the text is not a valid integer
				return;
			}
			m_project.setTimeoutToAquireDevie(timeout, fileOperation, dataOperation);
		}
	}
}
