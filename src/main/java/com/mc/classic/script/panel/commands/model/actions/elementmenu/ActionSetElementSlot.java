/*
 * Menu action that gives the attached element one fixed slot index, then revalidates the
 * background and requests a redisplay; the script XML is saved here only when the model has no
 * script object.
 */
package com.mc.classic.script.panel.commands.model.actions.elementmenu;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ActionSetElementSlot extends ElementAction {
	private int m_slotIndex = 0;
	
	public ActionSetElementSlot(int slotIndex, Icon icon) {
		super(" ", icon);
		m_slotIndex = slotIndex;
	}
	public void actionPerformed(ActionEvent evt) {
	    if (m_elementVisual != null) {
	    	m_elementVisual.setSlotIndex(m_slotIndex);
			m_elementVisual.getMetaScriptModel().getMetaExecutionControl().validateBackground();
			m_elementVisual.getMetaScriptModel().getMetaControl().needsRedisplay();
			// When getScript() returns a non-null script, no save happens in this action.
			if ( m_elementVisual.getMetaScriptModel().getScript() == null)
				m_elementVisual.getMetaScriptModel().getMetaControl().saveScriptXML();
	     }
	}

}
