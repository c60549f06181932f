/*
 * Gives one slot index to every element in the selection. Then, through the first element's model,
 * it revalidates the background, requests a redisplay and saves the script XML once for the whole
 * batch. Unlike the single-element slot action, the save here always happens.
 */
package com.mc.classic.script.panel.commands.model.actions.elementmultiselect;

import com.mc.classic.script.panel.commands.element.ElementVisual;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.Icon;

public class ActionSetSlotElements extends ElementMultiSelectAction {
	private int m_slotIndex = 0;
	
	public ActionSetSlotElements(int slotIndex, Icon icon) {
		super(" ", icon);
		m_slotIndex = slotIndex;
	}
	public void actionPerformed(ActionEvent evt) {
	      // An empty list skips everything, including the revalidate, redisplay and save.
	      if (m_allElements != null && m_allElements.size() > 0) {
	  		Iterator iter = m_allElements.iterator();
			while ( iter.hasNext() ) {
				ElementVisual elVis = (ElementVisual)iter.next();
				elVis.setSlotIndex(m_slotIndex);
			}
            ((ElementVisual)m_allElements.get(0)).getMetaScriptModel().getMetaExecutionControl().validateBackground();
            ((ElementVisual)m_allElements.get(0)).getMetaScriptModel().getMetaControl().needsRedisplay();
            ((ElementVisual)m_allElements.get(0)).getMetaScriptModel().getMetaControl().saveScriptXML();
	     }
	}

}
