/*
 * Cuts the clicked element by first selecting it on its display, since cutSelectedObjects works on
 * the current selection.
 */
package com.mc.classic.script.panel.commands.model.actions.elementmenu;

import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

public class ActionCutElement extends ElementAction {
	public ActionCutElement() {
		super(Messages.MSG_COMPONENT_CUT_2);
	}
	
	public void actionPerformed(ActionEvent event) {
		if (m_elementVisual != null) {
			// Select the element and then cut the selected objects.
			m_elementVisual.getScriptDisplay().selectScriptElement(m_elementVisual);
			m_elementVisual.getMetaScriptModel().getMetaControl().cutSelectedObjects();
		} 
	}
}
