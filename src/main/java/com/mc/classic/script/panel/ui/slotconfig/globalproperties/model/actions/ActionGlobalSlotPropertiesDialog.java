/*
 * Swing action, labelled with a message constant, that opens the global slot properties dialog
 * through the control when it is performed.
 */
package com.mc.classic.script.panel.ui.slotconfig.globalproperties.model.actions;

import com.mc.classic.script.panel.ui.slotconfig.globalproperties.model.GlobalSlotPropertiesControl;
import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ActionGlobalSlotPropertiesDialog extends AbstractAction
{
	private GlobalSlotPropertiesControl m_globalSlotPropertiesControl;
	
	public ActionGlobalSlotPropertiesDialog(GlobalSlotPropertiesControl globalSlotPropertiesControl)
	{
		super(Messages.MSG_COMPONENT_GLOBAL_SLOT_PROPERTIES);
		this.m_globalSlotPropertiesControl = globalSlotPropertiesControl;
	}

	public void actionPerformed(ActionEvent event)
	{
		m_globalSlotPropertiesControl.showGlobalSlotPropertiesDialog();
	}
}
