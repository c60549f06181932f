/*
 * Menu action on a script element that asks the element's script model for its open-instance
 * callback and has it open the controller named by the element's path. An ExecuteAction supplies
 * the path directly, and a WaitState supplies it through its helper wait state.
 */
package com.mc.classic.script.panel.actions;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.ExecuteAction;
import com.mc.classic.script.panel.commands.element.HelperWaitState;
import com.mc.classic.script.panel.commands.element.WaitState;
import com.mc.classic.script.panel.commands.model.actions.elementmenu.ElementAction;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.scripting.ui.automation.views.components.scripting.OpenInstanceCallback;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the controller behind the selected execute action or wait state. */
public class ActionJumpToController extends ElementAction {
	AbstractAction action = null;

	public ActionJumpToController() {
		super("Jump to Implementation"); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Nothing happens when no element is set, when the script model has no callback, when the
		// element is neither an ExecuteAction nor a WaitState, or when a wait state has no helper.
		if(m_elementVisual!=null) {
			OpenInstanceCallback oic = m_elementVisual.getMetaScriptModel().getOpenInstanceCallback();
			
			if(oic!=null) {
				if(m_elementVisual instanceof ExecuteAction) {
					ExecuteAction ea = (ExecuteAction)m_elementVisual;
					// The element's path is passed unchanged as the controller's classpath name.
					String className = ea.getPath();
					oic.openControllerByClasspath(className);
					
				} else if (m_elementVisual instanceof WaitState) {
					WaitState ws = (WaitState)m_elementVisual;
					HelperWaitState hws = ws.getHelperWaitState();
					
					if(hws!=null) {
						String className = hws.getPath();
						oic.openControllerByClasspath(className);
					}
				}
			}
		}	
	}
		
	@Override
	public void setElementVisual(ElementVisual element) {
		super.setElementVisual(element);
	}
	
	@Override
	public void setMetaScriptModel(MetaScriptModel scriptModel) {
		super.setMetaScriptModel(scriptModel);
	}

}
