/*
 * Runs the script from the clicked element on a separate thread. It uses the meta execution
 * control when both an underlying script element and a script exist, and otherwise calls the
 * scripting callback's runScript with the element's position.
 */
package com.mc.classic.script.panel.commands.model.actions.elementmenu;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptExecutionCallback;
import com.mc.ui.framework.UIDefines;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ActionElementRunFromHere extends ElementAction {
	public ActionElementRunFromHere() {
		super(Messages.MSG_COMPONENT_RUN_FROM_HERE,new ImageIcon(UIDefines.IMG_RUN_BLACK_16));
	}
	
	public void actionPerformed(ActionEvent event) {
		if (m_elementVisual != null) {
			new Thread("RunFromHere") {
				
				public void run(){
					// If neither this condition nor the callback branch applies, the thread ends
					// without doing anything.
					if(m_elementVisual.getScriptElement().getScriptElement() != null && m_elementVisual.getMetaScriptModel().getScript() != null){
						m_elementVisual.getMetaScriptModel().getMetaExecutionControl().run(m_elementVisual.getScriptElement().getScriptElement());
					} else if(m_elementVisual.getMetaScriptModel().getScriptingExecutionCallback() != null) {
                        Point point = new Point(m_elementVisual.getXPos(), m_elementVisual.getYPos());
                        ScriptExecutionCallback callback = m_elementVisual.getMetaScriptModel().getScriptingExecutionCallback();
                        callback.runScript(point);
					}
				}
			}.start();
		} 
	}
}
