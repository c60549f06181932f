/*
 * Pastes clipboard objects through a meta control. With an element set, its script is made the
 * model's active script first. Without one, it falls back to the stored meta script model.
 */
package com.mc.classic.script.panel.commands.model.actions.elementmenu;

import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

public class ActionPasteElement extends ElementAction {
	public ActionPasteElement() {
		super(Messages.MSG_COMPONENT_PASTE_3);
	}
	
	public void actionPerformed(ActionEvent e) {
		if (m_elementVisual != null) {
			// The active script is set before pasting because pasteObjects takes no target of its
			// own.
			m_elementVisual.getMetaScriptModel().setActiveScript(m_elementVisual.getScriptElement().getScript());
			m_elementVisual.getMetaScriptModel().getMetaControl().pasteObjects();
		} 
		else if(m_metaScriptModel != null)
		{
			m_metaScriptModel.getMetaControl().pasteObjects();
		}
	}
}
