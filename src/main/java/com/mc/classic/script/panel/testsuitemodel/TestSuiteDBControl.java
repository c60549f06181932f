/*
 * Keeps a test suite's device tracker and slot configuration in step with script-device records in
 * a data store. The object registers itself as a listener on each script device in the model's
 * array, and the three event callbacks route add, change and delete notifications to synchronized
 * handlers. The add and delete handlers re-read the script's device array and re-register
 * listeners before updating the tracker, then revalidate the execution background. The constructor
 * takes the frame and data access from the model, and initialize must run afterwards to fetch the
 * control objects that addScriptDevice uses.
 */
package com.mc.classic.script.panel.testsuitemodel;

import com.mc.classic.ui.deviceaccess.devicemodel.globalsupport.GlobalDeviceModelSupport;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Device;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.callback.IDataAdded;
import com.mc.obmodel.callback.IDataInterest;
import com.mc.studio.MainFrame;

public class TestSuiteDBControl implements IDataAdded, IDataInterest {
	protected TestSuiteModel m_testSuiteModel;
	protected TestSuiteControl m_testSuiteControl;
	protected TestSuiteExecutionModel m_metaExecutionModel;
	protected TestSuiteExecutionControl m_metaExecutionControl;
	protected MainFrame m_mainFrame;
	protected DataAccess m_dataAccess;
	public TestSuiteDBControl(TestSuiteModel metaScriptModel) { 
		m_testSuiteModel = metaScriptModel;
		m_mainFrame = m_testSuiteModel.getMainFrame();
		m_dataAccess = m_testSuiteModel.getDataAccess();
	}

	/**
	 * The control and execution objects are fetched here rather than in the constructor;
	 * addScriptDevice dereferences m_testSuiteControl, so an add event before this call would
	 * fail.
	 */
	protected void initialize() {
		m_testSuiteControl = m_testSuiteModel.getTestSuiteControl();
		m_metaExecutionControl = m_testSuiteModel.getTestSuiteExecutionControl();
		m_metaExecutionModel = m_testSuiteModel.getTestSuiteExecutionModel();
	}

	/**
	 * Both loops walk from the last index down to zero, and an empty array registers or removes
	 * nothing.
	 */
	public void addScriptDeviceDataListeners() { for(int cntr = m_testSuiteModel.m_scriptDevices.length; --cntr >= 0;) { m_testSuiteModel.m_scriptDevices[cntr].addListener(this); } }
	public void removeScriptDeviceDataListeners() { for(int cntr = m_testSuiteModel.m_scriptDevices.length; --cntr >= 0;) { m_testSuiteModel.m_scriptDevices[cntr].removeListener(this); } }

	public void eventObjectAdded(DataObject addedObject) {
		if(addedObject instanceof ScriptDevice)				{ addScriptDevice((ScriptDevice)addedObject); }
	} // ends eventObjectAdded()

	public void eventObjectDataChange(DataObject oldObject, DataObject newObject) {
		// Dispatch depends only on the new object's type.
		if(newObject instanceof ScriptDevice)	{ updateScriptDevice((ScriptDevice)oldObject, (ScriptDevice)newObject); }
	}	 // ends eventObjectDataChange()

	public void eventObjectDeleted(DataObject deletedObject) {
		if(deletedObject instanceof ScriptDevice){ deleteScriptDevice((ScriptDevice)deletedObject); }
	} // ends eventObjectDeleted()

	protected synchronized void addScriptDevice(ScriptDevice scriptDevice)			 {
		// Refreshes the cached array from the script so it includes the new device, then registers
		// on the whole array, including devices registered earlier.
		m_testSuiteModel.m_scriptDevices = m_testSuiteModel.m_script.getScriptDevices();
		addScriptDeviceDataListeners();

		// A model is built only for a device that has an ensemble interface and that the suite
		// control reports as associated. Otherwise the handler just revalidates the background.
		DeviceIF deviceIF = m_testSuiteModel.m_ensembleManager.getDeviceInterface(scriptDevice.getDevice());
		if (deviceIF != null) {
			if (m_testSuiteControl.checkAssociated(deviceIF.getDevice())){
				DeviceModel deviceModel = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(deviceIF.getDevice());
				LegacyDeviceModel newDeviceModel = new LegacyDeviceModel(m_mainFrame, deviceModel, scriptDevice);
				newDeviceModel.createPhoneOuterScrollPanel("SCRIPTING", true, false);
				if (StaticCustomerModel.isRoleMCSuperUser()){
					Device addedDevice = deviceIF.getDevice();
					// For example, jumper position 3 and name Rack give the sort name "(3) Rack".
					String displayName = "("+GlobalDeviceModelSupport.intValue(addedDevice.getJumperPosition())+") "+addedDevice.getName();
					newDeviceModel.setSortName(displayName);
				}
				// The tracker returns null when it does not take the model, and the unused model
				// is then cleaned up. A returned model with a negative slot index is tracked but
				// not placed in a slot.
				LegacyDeviceModel addedDeviceModel = m_testSuiteModel.m_deviceTracker.addDevice(newDeviceModel);
				if(addedDeviceModel != null) {
					if(addedDeviceModel.getSlotIndex() > -1) {
						m_testSuiteModel.m_slotConfigModel.getSlotConfigControl().setSlotDeviceModel(addedDeviceModel.getSlotIndex(), addedDeviceModel);
					}
				} else { newDeviceModel.cleanup(); }				
			}
		}
		m_testSuiteModel.getTestSuiteExecutionControl().validateBackground();
	} // ends addScriptDevice

	protected synchronized void deleteScriptDevice(ScriptDevice scriptDevice) {
		m_testSuiteModel.m_scriptDevices = m_testSuiteModel.m_script.getScriptDevices();
		addScriptDeviceDataListeners();
    // Removal goes by device ID, so the tracked model is found even if the deleted record is a
    // different object.
    m_testSuiteModel.m_deviceTracker.removeDeviceByID(scriptDevice.getDeviceID());
    m_testSuiteModel.getTestSuiteExecutionControl().validateBackground();
	} // ends deleteScript Device

	protected synchronized void updateScriptDevice(ScriptDevice oldDevice,ScriptDevice newDevice) {
		// Finds the tracked model by the new record's ID. The loop then replaces the array entry
		// that holds the same reference as the model's current record, moves the listener from the
		// old record to the new one, points the model at the new record, and stops at the first
		// match.
		LegacyDeviceModel legacyDeviceModel = m_testSuiteModel.m_deviceTracker.getDeviceByID(newDevice.getDeviceID());
		if(legacyDeviceModel != null) {
			ScriptDevice scriptDevice = legacyDeviceModel.getScriptDevice();
			if(newDevice != null && scriptDevice != null && newDevice.getDeviceID() == scriptDevice.getDeviceID()) {
				for(int cntr = m_testSuiteModel.m_scriptDevices.length; --cntr >= 0;) {
					if(scriptDevice == m_testSuiteModel.m_scriptDevices[cntr]) {
						m_testSuiteModel.m_scriptDevices[cntr].removeListener(this);
						newDevice.addListener(this);
						m_testSuiteModel.m_scriptDevices[cntr] = newDevice;
					  legacyDeviceModel.setScriptDevice(newDevice);
						break;
					}
				}
			}
		}
	} // ends updateScriptDevice

} // ends class implementation TestSuiteDBControl
