/*
 * Menu entry labelled with MSG_COMPONENT__NONE that removes the device in m_legacyDeviceModel from
 * every slot of the slot configuration model passed to setSlotConfigModel. Execute does nothing
 * until both the device model and the slot model are set.
 */
package com.mc.classic.script.panel.actions;

import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.DeviceAction;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;

import java.awt.event.ActionEvent;

public class ActionRemoveDeviceModelFromAllSlots extends DeviceAction{
	private SlotConfigModel m_slotConfigModel;


	public ActionRemoveDeviceModelFromAllSlots(MainFrame mainframe){
		super(mainframe,Messages.MSG_COMPONENT__NONE);
	}

	public void execute(ActionEvent ae){
		if(m_legacyDeviceModel!=null&&m_slotConfigModel!=null){
			m_slotConfigModel.getSlotConfigControl().removeDeviceModelFromAllSlots(m_legacyDeviceModel);
		}
	}

	public void setSlotConfigModel(SlotConfigModel slotConfigModel){
		m_slotConfigModel = slotConfigModel;
	}
}
