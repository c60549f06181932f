package com.mc.classic.script.panel.commonmodel;

import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.obmodel.Device;
import com.mc.obmodel.Script;

/**
 * This is a common interface for sharing the tracking of all the devices that are
 * needed by a script or macro.
 */
public interface ICommonControl {
	/**
	 * assoicateDevice: The purpose of this method is to associate the device
	 *                  with the panel BUT only temporetily for the purpose of
	 *                  that device being used with the specified panel.
	 */
	void associateDevice(LegacyDeviceModel legacyModel);

	/**
	 * Reports whether the device is currently associated with this panel.
	 */
	boolean checkAssociated(Device device);

	/**
	 * Reverses associateDevice for one device model.
	 */
	void disassociateDevice(LegacyDeviceModel legacyModel);

	/**
	 * Drops every temporary device association at once.
	 */
	void disassociateAllDevices();

	void hideSlotConfigDialog();

	void setActiveScript(Script script);

	void setActiveScript(Script script, int scriptType);

	boolean getThreadBusy();

	/**
	 * modifyMode tells the implementation how the script was changed.
	 */
	void updateScript(Script script, int modifyMode);
	
	/**
	 * Sets the uploaded test results from the execution of a script and
	 * stores it in the database.
	 * 
	 * @param testResults
	 */
	void uploadTestResultsToDB(String testResults);
}
