/*
 * Menu action that detaches a legacy device from the resource instance of a resource bundle that
 * holds the device's type. The constructor finds that instance once and gives the action a label
 * only when one exists. When the action runs, it first updates the tree, then in one transaction
 * deletes the instance's matching device-type links and, for macro bundles, the device's
 * script-device records. If the instance has no device types left, it is deleted at once, or for
 * macro bundles only after the user confirms in a later dialog. The editor tables are then reset
 * and listeners notified.
 */
package com.mc.classic.script.editor.dos.component.navigation.device.menu.actions;

import com.mc.classic.script.editor.ClassicScriptingCommons;
import com.mc.classic.script.editor.dos.util.ResourceGUIUtil;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.dos.ResourceFinder;
import com.mc.common.dos.ResourceUtil;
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
import javax.swing.SwingUtilities;

/**
 * RemoveFromResourceAction is the command used for removing a device
 * from a resource.
 */
public class RemoveFromResourceAction extends AbstractAction {

	/**
	 * The bundle, the device and the instance found for them are fixed at construction and reused
	 * on every run.
	 */
	private ResourceBundle      	 	m_resourceBundle;
	private LegacyDeviceModel 			m_legacyDeviceModel;
	private ResourceInstance 			m_resourceInstance;

	public RemoveFromResourceAction(ResourceBundle resourceBundle, LegacyDeviceModel legacyDeviceModel)
	{
		m_resourceBundle = resourceBundle; 
		m_legacyDeviceModel = legacyDeviceModel;
		init();
	}
	
	private void init(){
		
		// Finds the instance by the device's type ID, not by the device ID; the result may be
		// null.
		m_resourceInstance = ResourceFinder.findResourceInstanceHavingDevice(m_resourceBundle, m_legacyDeviceModel.getDevice().getDeviceTypeID(), m_resourceBundle.getDataAccess());
		if (m_resourceInstance != null) {
			// With no instance found, the action keeps no name.
			putValue(Action.NAME, "Remove From Resource");
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		
		// Expects init to have found an instance; the tree is changed before the transaction
		// opens.
		ResourceGUIUtil.deleteDeviceFromTree(m_legacyDeviceModel.getDevice(), m_resourceInstance, m_resourceBundle.getResourceCategoryID());
		DataAccess da = ObjectMother.getInstance().getMainFrame().getDataAccess();
		
		try {
			da.beginTransaction("Remove From Resource");
			
			int deviceTypeID = m_legacyDeviceModel.getDevice().getDeviceTypeID();
			
			// Deleting all the ResourceInstanceDeviceTypes that use this deviceTypeID
			for (ResourceInstanceDeviceType devType : m_resourceInstance.getResourceInstanceDeviceTypes()) {

				// Removes every link for this type ID, so a type listed twice is fully removed.
				if (devType.getDeviceTypeID() == deviceTypeID) {
					devType.delete();
				}

			}
	
			// Delete the Macro ScriptDevice Record.
			if (ResourceUtil.isMacro(m_resourceBundle)){
				// Only scriptsets bound to this instance are touched.
				for (Scriptset scriptset : ResourceUtil.getMacroScriptsets(m_resourceBundle))
				{
					if (scriptset.getResourceInstanceID() == m_resourceInstance.getID()){
						
						Script script = scriptset.getLatestScript();
						
						// A checked-out scriptset is edited through its checked-out script, so the
						// change lands in the copy being edited rather than the latest saved one.
						if (scriptset.getIsCheckedOut() && scriptset.getCheckedOutScript() != null){  //if the Macro ScriptDevice was checked out, we need to modify the CheckedOutScript
							script = scriptset.getCheckedOutScript();
						}

						for (ScriptDevice scriptDevice : script.getScriptDevices()) {
							// Matches by device ID, unlike the type-ID match above.
							if (scriptDevice.getDeviceID() == m_legacyDeviceModel.getDeviceID()) {
								scriptDevice.delete();
							}
						}
					}
				}
			}
	
	
			// Now we need to see if we need to delete the ResourceInstance.
			// If there are no more ResourceInstanceDeviceTypes, delete the ResourceInstance.
			if (m_resourceInstance.getResourceInstanceDeviceTypes().length <= 0) {
	
				if ( ResourceUtil.isMacro(m_resourceBundle)){
	
					// The dialog runs after this method returns and the outer transaction at the
					// end of the method has committed, so it opens its own transaction.
					SwingUtilities.invokeLater( new Runnable() {
						@Override
						public void run() {
	
							try {
								if (ObjectMother.getInstance().getMainFrame().getDialogCommon().deleteMessage(
										Messages.MSG_COMPONENT_ALL_DEVICES_HAVE_BEEN_REMOVED_FROM_THIS_RESOURCE_INSTANCE_WOULD_YOU_LIKE_TO_DELETE_THE_RE))
								{
									da.beginTransaction("Remove Resource Instance");
									m_resourceInstance.delete();
									da.commit();
									ClassicScriptingCommons.getInstance().getResourceEditor().getCenterPanel().getDeviceTablePanel().getTableModel().reset(m_resourceBundle);
									ClassicScriptingCommons.getInstance().getResourceEditor().getCenterPanel().getInstanceTablePanel().getTableModel().reset(m_resourceBundle);
									ClassicScriptingCommons.getInstance().getResourceEditor().fireResourceUpdated(m_resourceBundle);
								}
							}
							catch (Exception ex){
								// Any failure here rolls back only the instance deletion.
								da.rollback();
							}
						}
					});
				}
				else {
	
					// Non-macro bundles drop the empty instance without asking, inside the outer
					// transaction.
					m_resourceInstance.delete();
				}
			}
			da.commit();
		}
		catch (Exception ex){
			// Any exception undoes every deletion made in this transaction.
			da.rollback();
		}
	
		// These resets run whether the transaction committed or rolled back.
		ClassicScriptingCommons.getInstance().getResourceEditor().getCenterPanel().getDeviceTablePanel().getTableModel().reset(m_resourceBundle);
		ClassicScriptingCommons.getInstance().getResourceEditor().getCenterPanel().getInstanceTablePanel().getTableModel().reset(m_resourceBundle);
		ClassicScriptingCommons.getInstance().getResourceEditor().fireResourceUpdated(m_resourceBundle);
	}

}
