/*
 * Converts the clicked element into another wait form. Image, text, audio and state waits go
 * through the model's convertToWaitEvent, a SimpleWaitEvent goes through convertSimpleWaitEvent,
 * and any other element type is left unchanged.
 */
package com.mc.classic.script.panel.commands.model.actions.elementmenu;

import com.mc.classic.script.panel.commands.element.SimpleWaitEvent;
import com.mc.classic.script.panel.commands.element.WaitAudio;
import com.mc.classic.script.panel.commands.element.WaitImage;
import com.mc.classic.script.panel.commands.element.WaitState;
import com.mc.classic.script.panel.commands.element.WaitText;

import java.awt.event.ActionEvent;

public class ActionConvertToWaitEvent extends ElementAction {
	public ActionConvertToWaitEvent() {
		super("Convert To Wait Event");
	}
	
	public void actionPerformed(ActionEvent event) {
		// Both conversions are done by the element's own meta script model, which receives the
		// element itself.
		if (m_elementVisual != null) {
			if (m_elementVisual instanceof WaitImage ||
				m_elementVisual instanceof WaitText ||
				m_elementVisual instanceof WaitAudio ||
				m_elementVisual instanceof WaitState)
			{
				m_elementVisual.getMetaScriptModel().convertToWaitEvent(m_elementVisual);
			}
			else if (m_elementVisual instanceof SimpleWaitEvent)
			{
				m_elementVisual.getMetaScriptModel().convertSimpleWaitEvent((SimpleWaitEvent)m_elementVisual);
			}
		} 
	}
}
