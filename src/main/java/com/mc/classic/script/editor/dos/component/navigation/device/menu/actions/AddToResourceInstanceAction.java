/*
 * Links a device's type to an existing resource instance of a bundle. In one data-access
 * transaction it creates the device-type record, and for macro bundles it attaches a ScriptDevice
 * to the script of each macro scriptset belonging to that instance. A RuntimeException rolls the
 * transaction back and is rethrown. Only after the commit does it update the in-memory instance
 * model, rebuild the device's tree node and fire a resource-updated event.
 */
package com.mc.classic.script.editor.dos.component.navigation.device.menu.actions;

import com.mc.classic.script.editor.ClassicScriptingCommons;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.DeviceWrapper;
import com.mc.classic.script.editor.dos.component.resource.model.ResourceInstanceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.dos.ResourceUtil;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstanceDeviceType;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.Scriptset;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AddToResourceInstanceAction extends AbstractAction {

	private ResourceBundle m_resBundle;
	private ResourceInstanceModel m_resInstanceModel;//resource instance to add device to
	private LegacyDeviceModel m_legacyDeviceModel;
	private int m_index;
	
	public AddToResourceInstanceAction(int index, ResourceBundle resBundle, ResourceInstanceModel resInstance, LegacyDeviceModel legacyDeviceModel) {
		// The action's display name is the index as text, so 3 becomes "3" in the submenu.
		super(Integer.toString(index));

		m_resBundle = resBundle;
		m_resInstanceModel = resInstance;
		m_legacyDeviceModel = legacyDeviceModel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		DataAccess da = ObjectMother.getInstance().getMainFrame().getDataAccess();
		da.beginTransaction("Add To Resource Instance");
		try {

		ResourceInstanceDeviceType resInstDeviceType = new ResourceInstanceDeviceType(da, m_resBundle, true);
		resInstDeviceType.setDeviceTypeID(m_legacyDeviceModel.getDevice().getDeviceTypeID());
		resInstDeviceType.setResourceInstance(m_resInstanceModel.getResourceInstance());

		//if macro, the script device association needs to be added
		//the user can edit this script device at some future point.
		if(ResourceUtil.isMacro(m_resBundle)) {
			for(Scriptset scriptset : ResourceUtil.getMacroScriptsets(m_resBundle)) {
				// Only scriptsets owned by the target resource instance receive the device;
				// scriptsets of other instances in the bundle are left untouched.
				if(scriptset.getResourceInstanceID() == m_resInstanceModel.getResourceInstance().getID()) {
					
					// When the scriptset is checked out and has a checked-out script, that script
					// receives the device instead of the latest one.
					Script clickedScript = scriptset.getLatestScript();
					if(scriptset.getIsCheckedOut() && scriptset.getCheckedOutScript() != null)
						clickedScript = scriptset.getCheckedOutScript();
					ScriptDevice scriptDevice = clickedScript.newScriptDevice();
					scriptDevice.setScript(clickedScript);
					scriptDevice.setDevice(m_legacyDeviceModel.getDevice());
				}
			}
		}
		
		da.commit();
		} catch (RuntimeException ex) {
			// Rolling back keeps partial records out of the data store, and rethrowing skips the
			// model and tree updates below.
			da.rollback();
			throw ex;
		}
		
		// The in-memory model is updated only after the commit succeeds, so it never shows a link
		// that was rolled back.
		m_resInstanceModel.addDeviceModel(m_legacyDeviceModel);
		
		//re-init tree to reflect new addition.
		DeviceWrapper wrapper = (DeviceWrapper)ClassicScriptingCommons.getInstance().getResourceEditor().getNavigationPanel().getResourceDeviceManager().findWrapper(m_legacyDeviceModel.getDevice());
		// The tree is rebuilt only when the device already has a wrapper in the resource device
		// manager.
		if(wrapper != null) 
			ClassicScriptingCommons.getInstance().getResourceEditor().getNavigationPanel().getResourceDeviceManager().initializeTree(wrapper, null, true);
		
		ClassicScriptingCommons.getInstance().getResourceEditor().fireResourceUpdated(m_resBundle);
	}
	
}
