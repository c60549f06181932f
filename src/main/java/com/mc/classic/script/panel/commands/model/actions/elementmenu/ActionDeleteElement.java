/*
 * Deletes the clicked element through its meta control; nothing happens when no element is set.
 */
package com.mc.classic.script.panel.commands.model.actions.elementmenu;

import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

public class ActionDeleteElement extends ElementAction {
	public ActionDeleteElement() {
		super(Messages.MSG_COMPONENT_DELETE_COMMAND);
	}
	
	public void actionPerformed(ActionEvent event) {
		if (m_elementVisual != null) {
			// Delete the element.
			m_elementVisual.getMetaScriptModel().getMetaControl().deleteElement(m_elementVisual);
		} 
	}
}
