package com.mc.classic.script.panel.commands.model.actions.elementmenu;

import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

public class ActionCutElement extends ElementAction {
	public ActionCutElement() {
		super(Messages.MSG_COMPONENT_CUT_2);
	}
	
	public void actionPerformed(ActionEvent event) {
		// Cuts whatever is already selected, which need not include m_elementVisual.
		if (m_elementVisual != null) {
			// Cut the selected objects.
			m_elementVisual.getMetaScriptModel().getMetaControl().cutSelectedObjects();
		} 
	}
}
