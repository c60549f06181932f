/*
 * Creates a new resource instance in a bundle for a device's type. Within one transaction it
 * creates the instance, marked not implemented, and its device-type link. For macro bundles it
 * also creates a scriptset with a unique untitled name and an initial script carrying a
 * ScriptDevice for the device, checks that script out and marks the instance implemented. After
 * the commit it adds the instance to the center instance table, rebuilds the device's tree node
 * and fires a resource-updated event.
 */
package com.mc.classic.script.editor.dos.component.navigation.device.menu.actions;

import com.mc.classic.script.editor.ClassicScriptingCommons;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.DeviceWrapper;
import com.mc.classic.script.editor.dos.component.resource.table.instance.ResInstanceTablePanel;
import com.mc.classic.script.panel.utils.ScriptUtils;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.dos.ResourceID;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.ResourceInstanceDeviceType;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.Scriptset;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class CreateResourceInstanceAction extends AbstractAction {

	private ResourceBundle m_resourceBundle;
	private LegacyDeviceModel m_legacyDeviceModel;
	
	public CreateResourceInstanceAction(ResourceBundle resourceBundle, LegacyDeviceModel model) {
		m_resourceBundle = resourceBundle;
		m_legacyDeviceModel = model;

		// This fixed name is the label shown in the device popup.
		putValue(Action.NAME, "Create Resource Instance");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		DataAccess da = ObjectMother.getInstance().getMainFrame().getDataAccess();
		da.beginTransaction("Create Resource Instance");
		//create Resource Instance record
		ResourceInstance resourceInstance = new ResourceInstance(da, m_resourceBundle, true);
		// The flag starts false and turns true only in the macro branch, and only when an initial
		// script is created.
		resourceInstance.setIsImplemented(false);

		//create resourceInstanceDeviceType record
		resourceInstance.setResourceBundle(m_resourceBundle);
		ResourceInstanceDeviceType resInstDeviceType = new ResourceInstanceDeviceType(da, m_resourceBundle, true);
		resInstDeviceType.setDeviceTypeID(m_legacyDeviceModel.getDevice().getDeviceTypeID());
		resInstDeviceType.setResourceInstance(resourceInstance);
		
		// The bundle's resource type is mapped through ResourceID, and only the MACRO type creates
		// a scriptset.
		if(ResourceID.MACRO.equals(ResourceID.getType(m_resourceBundle.getResourceType()))) {
	    	Scriptset scriptset = new Scriptset(da, m_resourceBundle, true);
	    	scriptset.setResourceInstance(resourceInstance);
	    	
			// The name is derived from the untitled message and made unique against existing names
			// for this scriptset.
			String name = ScriptUtils.getNextAvailableName(Messages.MSG_COMPONENT_UNTITLED, scriptset);
			scriptset.setName(name);
			scriptset.setDescription("");
	    	
	    	Script script = ScriptUtils.createInitialScript(scriptset);
	    	
	    	// If no initial script is returned, the scriptset stays without a script and the
	    	// instance remains unimplemented.
	    	if(script != null) {
	    		ScriptDevice scriptDevice = script.newScriptDevice();
	    		scriptDevice.setScript(script);
	    		scriptDevice.setDevice(m_legacyDeviceModel.getDevice());
	    		
	    		// The checkout and the implemented flag both happen before the commit below,
	    		// inside the same transaction as the new records.
	    		ScriptUtils.checkoutScript(scriptset, script, null, "SCRIPTSET_");
		    	resourceInstance.setIsImplemented(true); //in Macro implicitly marks it as having a script
	    	}
		}
		da.commit();
		
		// The table and tree are updated only after the commit, so they reflect records that are
		// already written.
		ResInstanceTablePanel resInstancePanel = ClassicScriptingCommons.getInstance().getResourceEditor().getCenterPanel().getInstanceTablePanel();

		// reinit resource instance table and select newly created Resource Instance
		resInstancePanel.addToList(resourceInstance, true);
		
		//re-init tree to reflect new addition.
		DeviceWrapper wrapper = (DeviceWrapper)ClassicScriptingCommons.getInstance().getResourceEditor().getNavigationPanel().getResourceDeviceManager().findWrapper(m_legacyDeviceModel.getDevice());
		if(wrapper != null) 
			ClassicScriptingCommons.getInstance().getResourceEditor().getNavigationPanel().getResourceDeviceManager().initializeTree(wrapper, null, true);
		
		// The update event is fired last, after the table and tree already contain the new
		// instance.
		ClassicScriptingCommons.getInstance().getResourceEditor().fireResourceUpdated(m_resourceBundle);
	}
}
