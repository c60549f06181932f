/*
 * Builds a one-level popup for a library device from whether the current bundle already holds a
 * resource instance with that device's type. If none exists, it offers creating an instance, plus
 * a submenu with one numbered entry per row of the supplied instance list when that list is not
 * empty. If an instance exists, removal is the only option.
 */
package com.mc.classic.script.editor.dos.component.navigation.device.menu;

import com.mc.classic.script.editor.dos.component.navigation.device.menu.actions.AddToResourceInstanceAction;
import com.mc.classic.script.editor.dos.component.navigation.device.menu.actions.CreateResourceInstanceAction;
import com.mc.classic.script.editor.dos.component.navigation.device.menu.actions.RemoveFromResourceAction;
import com.mc.classic.script.editor.dos.component.resource.model.ResourceInstanceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.dos.ResourceFinder;
import com.mc.common.resource.Messages;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DOSDeviceModelMenu extends JPopupMenu {

	public DOSDeviceModelMenu(LegacyDeviceModel selectedDeviceModel, ResourceBundle currentBundle, 
			List<ResourceInstanceModel> resInstanceList) {
		init(selectedDeviceModel, currentBundle, resInstanceList);
	}
	
	private void init(LegacyDeviceModel selectedDeviceModel, ResourceBundle currentBundle, List<ResourceInstanceModel> resInstanceList) {
		//check if the resource instance exists for this Bundle
		ResourceInstance instance;

		// The match is made by device type id, so any device sharing the type counts as already
		// present in the bundle.
		instance = ResourceFinder.findResourceInstanceHavingDevice(currentBundle, selectedDeviceModel.getDevice()	.getDeviceTypeID(), currentBundle.getDataAccess());
		
		if (instance == null) { //if not.. this is the option available
			this.add(new JMenuItem(new CreateResourceInstanceAction(currentBundle, selectedDeviceModel)));
			//add submenu to "Add to Resource Instance" for the # of Resource Instances present in this bundle
			int size = resInstanceList.size();
			// With an empty instance list the submenu is omitted, leaving only the create entry.
			if (size > 0) {
				JFrame frame = new JFrame();
				
				XJPopupMenu  menu = new XJPopupMenu (frame, Messages.MSG_COMPONENT_ADD_TO_RESOURCE_INSTANCE, DOSDeviceModelMenu.this);
				for (int cntr1 = 0; cntr1 < size; cntr1++) {
					// Entry labels are 1-based and follow list order; for example, the row at
					// position 0 is labelled "1" and points at resInstanceList.get(0).
					menu.add(new XCheckedButton(new AddToResourceInstanceAction(cntr1 + 1, currentBundle, resInstanceList.get(cntr1), selectedDeviceModel)));
				}
				this.add(menu);
			}
		} else { //then give the option to remove
			this.add(new JMenuItem(new RemoveFromResourceAction(currentBundle, selectedDeviceModel)));
		}
	};
}
