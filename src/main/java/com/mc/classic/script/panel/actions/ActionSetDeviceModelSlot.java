/*
 * Assigns the device in m_legacyDeviceModel to one slot of a slot configuration model. The slot
 * index is fixed at construction, while the slot model and the menu icon arrive together through
 * setSlotModelIcon, which must be called before execute has any effect.
 */
package com.mc.classic.script.panel.actions;

import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.classic.script.panel.ui.slotconfig.ui.icon.DCSlotModelIcon;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.DeviceAction;
import com.mc.studio.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ActionSetDeviceModelSlot extends DeviceAction{
	/**
	 * Passed unchanged to setSlotDeviceModel, with no range check in this class.
	 */
	private int m_slotIndex;
	private SlotConfigModel m_slotConfigModel;
	
	public ActionSetDeviceModelSlot(MainFrame mainframe, int slotIndex){
		// Blank name; the slot icon is set through setSlotModelIcon
		super(mainframe," ");
		m_slotIndex = slotIndex;
	}

	public void execute(ActionEvent ae){
		if(m_legacyDeviceModel!=null&&m_slotConfigModel!=null){
			m_slotConfigModel.getSlotConfigControl().setSlotDeviceModel(m_slotIndex, m_legacyDeviceModel);
		}
	}

	public void setSlotModelIcon(SlotConfigModel slotConfigModel, DCSlotModelIcon slotModelIcon){
		m_slotConfigModel = slotConfigModel;
		putValue(Action.SMALL_ICON, slotModelIcon);
	}
}
