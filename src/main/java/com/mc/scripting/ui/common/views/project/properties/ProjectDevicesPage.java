/*
 * Chooses a project's devices from all devices, with two extra options shown only to the
 * super-user role. The two-panel selector uses a filter that accepts every device and starts with
 * the project's current devices selected. Ticking the update-mapping checkbox reveals the
 * global-ID checkbox. saveChanges passes the selected devices and both checkbox states to the
 * project controller with the file operation.
 */
package com.mc.scripting.ui.common.views.project.properties;

import com.mc.common.resource.Messages;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.PackageInstance;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.views.components.panels.device_selector.TwoPanelDeviceSelector;
import com.mc.ui.framework.components.properties.PropertyPage;
import com.mc.ui.framework.controllers.DataOperation;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ProjectDevicesPage extends PropertyPage
{
	private static final long serialVersionUID = 1L;

	/**
	 * Device selector
	 */
	private final TwoPanelDeviceSelector m_deviceSelector;

	/**
	 * Panel for devices implementation options
	 */
	private final JPanel m_deviceImplementationOptions;

	/**
	 * Check to update the device implementation mapping
	 */
	private final JCheckBox m_clearDeviceImplementationAttributes;

	/**
	 * Check to use device global ID
	 */
	private final JCheckBox m_userDeviceGUID;

	/**
	 * Project
	 */
	private final ProjectController m_project;

	/**
	 * Both methods return true, so no device is ever filtered out of the source panel.
	 */
	private static final DeviceFilter s_allDevicesFilter = new DeviceFilter()
	{
		@Override
		public boolean isIncluded(DeviceModel device)
		{
			return true;
		}

		public boolean isDeviceIncludedInPackage(DeviceModel device,
				HashMap<PackageInstance, ArrayList<Integer>> map)
		{
			return true;
		}

	};

	/**
	 * Constructor
	 * 
	 * @param project
	 * @param context
	 */
	public ProjectDevicesPage(final ProjectController project,
			ScriptingContext context)
	{
		if (project == null)
			throw new IllegalArgumentException("No project specified");
		if (context == null)
			throw new IllegalArgumentException("No context specified");
		m_project = project;
		m_deviceSelector = new TwoPanelDeviceSelector(s_allDevicesFilter, context);
		m_deviceSelector.setSourceCaption(Messages.MSG_COMPONENT_ALL_DEVICES + ":");
		m_deviceSelector.setSelectedCaption(Messages.MSG_COMPONENT_PROJECT_DEVICES
				+ ":");
		// Preselects the project's current devices, so the selected panel opens showing the
		// existing set.
		m_deviceSelector.setSelectedDevices(project.getDevices());
		m_deviceImplementationOptions = new JPanel(new MigLayout("fill",
				"0[]15[]", "10[]0"));
		m_clearDeviceImplementationAttributes = new JCheckBox(
				"Update device mapping");
		m_userDeviceGUID = new JCheckBox("Use device global ID");
		m_deviceImplementationOptions.add(m_clearDeviceImplementationAttributes);
		m_deviceImplementationOptions.add(m_userDeviceGUID, "growx, wrap");
		// The global-ID box starts hidden but ticked, so it reads true at save unless the user
		// reveals it and clears it.
		m_userDeviceGUID.setVisible(false);
		m_userDeviceGUID.setSelected(true);

		setLayout(new BorderLayout());
		add(m_deviceSelector, BorderLayout.CENTER);
		// For other roles the options panel is never added and its listener never registered. Both
		// boxes then keep their defaults: mapping update false and global ID true.
		if (StaticCustomerModel.isRoleMCSuperUser())
		{
			add(m_deviceImplementationOptions, BorderLayout.SOUTH);
			m_clearDeviceImplementationAttributes
					.addActionListener(new ActionListener()
					{

						@Override
						public void actionPerformed(ActionEvent e)
						{
							m_userDeviceGUID
									.setVisible(m_clearDeviceImplementationAttributes
											.isSelected());
							// Every toggle of the mapping box reticks the global-ID box, so
							// clearing it does not survive a later toggle.
							m_userDeviceGUID.setSelected(true);
						}
					});
		}
	}

	@Override
	public String getPageName()
	{
		return Messages.MSG_COMPONENT_DEVICES_6;
	}

	@Override
	public String getPageTooltip()
	{
		return Messages.MSG_COMPONENT_ADD_OR_REMOVE_PROJECT_DEVICES;
	}

	@Override
	public void saveChanges(FileOperation fileOperation, DataOperation dataOperation)
	{
		// Both flags are sent even when the options were hidden, carrying the defaults set in the
		// constructor.
		m_project.setNewDevices(m_deviceSelector.getSelectedDevices(), fileOperation,
				m_clearDeviceImplementationAttributes.isSelected(),
				m_userDeviceGUID.isSelected());
	}
}
