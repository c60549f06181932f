/*
 * Adds resource-instance entries to the shared device popup menu, but only while the resource
 * editor shows its library view. Each fillMenu call first hides the scripting panel and clears
 * both table selections. It then checks whether the device's type already belongs to an instance
 * of the current bundle. If it does not, the menu offers to create an instance and to add the
 * device to any listed instance. If it does, the menu offers removal.
 */
package com.mc.classic.script.editor.dos;

import com.mc.classic.script.editor.dos.component.navigation.device.menu.XCheckedButton;
import com.mc.classic.script.editor.dos.component.navigation.device.menu.actions.AddToResourceInstanceAction;
import com.mc.classic.script.editor.dos.component.navigation.device.menu.actions.CreateResourceInstanceAction;
import com.mc.classic.script.editor.dos.component.navigation.device.menu.actions.RemoveFromResourceAction;
import com.mc.classic.script.editor.dos.component.resource.model.ResourceInstanceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.DeviceAction;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.LegacyDeviceMenuProvider;
import com.mc.common.dos.ResourceFinder;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.studio.MainFrame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class DOSDeviceModelMenuProvider implements LegacyDeviceMenuProvider {

	private ResourceEditor m_resourceEditor;
	private final MainFrame m_mainFrame;

	public DOSDeviceModelMenuProvider(ResourceEditor resourceEditor, MainFrame mainFrame) {
		m_resourceEditor = resourceEditor;
		m_mainFrame = mainFrame;
	}

	@Override
	public void fillMenu(ArrayList<JComponent> menuComponentList, LegacyDeviceModel legacyDeviceModel) {
		// The device view, no active view or a null device adds nothing to the menu.
		if (m_resourceEditor.getActiveView() == ResourceEditor.ViewType.LIBRARY && legacyDeviceModel != null) {

			// close scripting panel reset device selection
			m_resourceEditor.getCenterPanel().setScriptingVisible(false);
			m_resourceEditor.getCenterPanel().getDeviceTablePanel().clearSelection();
			m_resourceEditor.getCenterPanel().getInstanceTablePanel().clearSelection();

			ResourceBundle resourceBundle = m_resourceEditor.getCurrentResourceBundle();
			if (resourceBundle != null) {
				// Rows are read in the table's sorted display order, and that order sets the
				// number given to each add action below.
				List<ResourceInstanceModel> resInstanceList = m_resourceEditor
						.getCenterPanel().getInstanceTablePanel().getSortedTableRows();

				// The lookup matches by device type ID, so a device counts as assigned if any
				// instance in the bundle holds that type.
				ResourceInstance resInstance = ResourceFinder.findResourceInstanceHavingDevice(resourceBundle,
						legacyDeviceModel.getDevice().getDeviceTypeID(), resourceBundle.getDataAccess());
				if (resInstance == null) {
					menuComponentList.add(
							new JMenuItem(new CreateResourceInstanceAction(resourceBundle, legacyDeviceModel)));

						int size = resInstanceList.size();
						// With an empty instance table the add submenu is left out, and only the
						// create item appears.
						if (size > 0) {
							JMenu menu = new JMenu("Add to resource instance");
							for (int cntr = 0; cntr < size; cntr++) {
								// cntr + 1 numbers the entries from 1, so the third sorted row is
								// passed 3.
								menu.add(new XCheckedButton(new AddToResourceInstanceAction(cntr + 1,
										resourceBundle, resInstanceList.get(cntr), legacyDeviceModel)));
							}
							menuComponentList.add(menu);
						}
				} else {
					menuComponentList.add(
							new JMenuItem(new RemoveFromResourceAction(resourceBundle, legacyDeviceModel)));
				}

				// The separator is added whenever a bundle is current, after either the create/add
				// entries or the remove entry.
				menuComponentList.add(new JSeparator());
			}
		}
	}

	@Override
	public void initializeActionList(ArrayList<DeviceAction> deviceActionList) {
		// Nothing to add
	}

}
