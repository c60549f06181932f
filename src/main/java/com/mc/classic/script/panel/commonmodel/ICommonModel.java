package com.mc.classic.script.panel.commonmodel;

import com.mc.classic.script.panel.ui.panels.general.ScriptActionPanel;
import com.mc.classic.script.panel.ui.slotconfig.globalproperties.model.GlobalSlotPropertiesModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.classic.ui.components.phone.select.IPhoneSelectModel;
import com.mc.classic.ui.deviceaccess.devicemodel.globalsupport.GlobalDeviceModelSupport;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.tracking.DeviceTracker;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Project;
import com.mc.obmodel.Script;
import com.mc.studio.MainFrame;

import java.awt.Color;
import java.awt.Cursor;
import java.util.HashMap;

import javax.swing.JMenu;

/**
 * Shared model for scripts and macros; also serves phone selection through IPhoneSelectModel.
 */
public interface ICommonModel extends IPhoneSelectModel {
	/**
	 * Used when getting a reference to the user interface model which contains a reference 
	 * to each and every element that is attached to the script panel.  IMPORTANT: Each
	 * of the elements contained with the getElementMap NEEDS to be initialized after each
	 * instantiation or creation.
	 */
	HashMap getElementMap();

	/**
	 * Provide the ability to interact with the model for the script action panel.
	 */
	ScriptActionPanel getActionPanel();

	/**
	 * Device association control shared by script and macro panels.
	 */
	ICommonControl getCommonControl();

	ICommonExecutionControl getCommonExecutionControl();

	/**
	 * This interface provides limited access to the executing model for an
	 * active script or macro that is and can be sufficient for some manipulation
	 * of the data compared with a full blown execution context.
	 *
	 * @return ICommonExecutionModel
	 *
	 */
	ICommonExecutionModel getCommonExecutionModel();

	Cursor getCursor();

	LegacyDeviceModel getCurrentDeviceContext();

	/**
	 * @param slot
	 */
	LegacyDeviceModel getCurrentDeviceContext(int slot);

	/**
	 * Provide the ability to interact with the device tracker for a commonModel.
	 */
	@Override
	public DeviceTracker getDeviceTracker();

	DataAccess getDataAccess();

	GlobalSlotPropertiesModel getGlobalSlotPropertiesModel();

	GlobalDeviceModelSupport getGlobalDeviceModelSupport();

	MainFrame getMainFrame();

	JMenu getMenu();

	String getName();

	Project getProject();

	Script getScript();

	/**
	 * This is the name by which this type of script or macro is known by.
	 *
	 * @return The name for this script or macro.
	 */
	String getScriptTypeName();

	/**
	 * This is the name by which this type of script or macro is known by
	 * all upppercase text.
	 *
	 *  For example: "MACRO" or "SCRIPT"
	 *
	 * @return String of all uppercase text describing
	 *         this type of script
	 */
	String getScriptTypeNameUpper();
	/**
	 * Get the slot configuration model that is this is associated with this particular 
	 * type of script or macro and is primarily used when selecting a slot index.
	 */
	SlotConfigModel getSlotConfigModel();

	/**
	 * Cursor kept by setSavedCursor so it can be restored later.
	 */
	Cursor getSavedCursor();

	boolean isCheckedOutUser();

	/**
	 * True when a device occupies a slot.
	 */
	boolean isDeviceSlotted();

	/**
	 * slot is an index into the slot configuration; invalid indices give false.
	 */
	boolean isValidSlot(int slot);

	boolean isMacroScript();

	void selectDeviceModel(LegacyDeviceModel deviceVisual);

	void setCursor(Cursor cursor);

	void setSlotColorAndName(int slot, Color color, String name);

	/**
	 * Color and name per slot, set together by setSlotColorAndName.
	 */
	Color getSlotColor(int slot);
	
	String getSlotName(int slot); 
	
	void setSavedCursor(Cursor cursor);

	void setProject(Project project);

	/**
	 * Method which can be called to cleanly disconnect or nullify
	 * any objects contained with it.  IMPORTANT!!!  Only objects which
	 * ARE NOT NEEDED IN ANY TYPE OF MEMENTO SUCCESSFUL OR UNSUCCESSFUL
	 * SAVE OPERATION can be safely located and deleted.
	 */
	void cleanup();
}
