/*
 * Starts execution from the clicked element on a background thread. When the element has an
 * underlying script element and its model has a script, it runs through the meta execution
 * control. Otherwise it asks the scripting callback to debug from the element's position.
 */
package com.mc.classic.script.panel.commands.model.actions.elementmenu;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptExecutionCallback;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ActionDebugFromHere extends ElementAction {
	AbstractAction action = null;
	
	public ActionDebugFromHere() {
		super("Debug from Here");
	}
	
	public void actionPerformed(ActionEvent event) {
		if (m_elementVisual != null) {
			// The work runs on a new thread so the menu's event thread is not held during
			// execution. m_elementVisual is read when the thread runs, not when it is started.
			new Thread("RunFromHere") {
				
				public void run(){
					// Both conditions must hold for the first branch. This branch calls the same
					// run method that ActionElementRunFromHere uses.
					if(m_elementVisual.getScriptElement().getScriptElement() != null && m_elementVisual.getMetaScriptModel().getScript() != null){
						m_elementVisual.getMetaScriptModel().getMetaExecutionControl().run(m_elementVisual.getScriptElement().getScriptElement());
					} else if(m_elementVisual.getMetaScriptModel().getScriptingExecutionCallback() != null) {
                        // The callback is given the element's x and y display position, not the
                        // element itself.
                        Point point = new Point(m_elementVisual.getXPos(), m_elementVisual.getYPos());
                        ScriptExecutionCallback callback = m_elementVisual.getMetaScriptModel().getScriptingExecutionCallback();
                        callback.debugScript(point);
					}
				}
			}.start();
		} 
		
	}
	public void setElementVisual(ElementVisual elementVisual) {
		super.setElementVisual(elementVisual);
	}
	
	public void setMetaScriptModel(MetaScriptModel metaScriptModel) {
		super.setMetaScriptModel(metaScriptModel);
	}

}
