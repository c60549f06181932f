/*
 * Extends the device list pane so that, when the pane asks its popup provider for a device's menu,
 * it gets a menu built from a replaceable list of actions. The same actions are offered for every
 * device, since the device model passed to buildPopupMenu is not used to pick them.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.project.device_list;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DevicePopupProvider;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device.list.DeviceListPane;
import com.mc.ui.framework.utils.ComponentUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class TestcycleDeviceListPane extends DeviceListPane
{
	private static final long serialVersionUID = 1L;

	/**
	 * The pane owns this copy of the actions, so later changes to the caller's list do not show up
	 * in menus.
	 */
	private final List<Action> m_deviceActions;

	TestcycleDeviceListPane(DeviceAccessContext context)
	{
		super(context);
		m_deviceActions = new ArrayList<Action>();

		ComponentUtils.removeBorder(m_listWrapper);
		// The provider passes only the device model on to buildPopupMenu, so a subclass can
		// override that method to build a different menu.
		setDevicePopupProvider(new DevicePopupProvider()
		{
			@Override
			public JPopupMenu getPopupMenu(DeviceController device)
			{
				return buildPopupMenu(device.getModel());
			}
		});
	}

	/**
	 * Sets the actions that are shown in the popup menu of a device.
	 * @param actions <code>List<{@link Action}></code> list of actions to display.
	 */
	public void setDeviceActions(List<Action> actions)
	{
		if (actions == null)
			throw new IllegalArgumentException("No actions specified");

		// Clearing before adding makes each call a full replacement; an empty list removes every
		// action.
		m_deviceActions.clear();
		m_deviceActions.addAll(actions);
	}

	protected JPopupMenu buildPopupMenu(DeviceModel device)
	{
		if (!m_deviceActions.isEmpty())
		{
			JPopupMenu menu = new JPopupMenu();
			for (Action action : m_deviceActions)
				menu.add(action);
			return menu;
		}

		// With no actions set, the result is null rather than an empty menu.
		return null;
	}
}
