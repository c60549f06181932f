/*
 * Opens the implementation behind the clicked element through the model's open-instance callback.
 * An ExecuteAction opens its own path, and a WaitState opens the path of its helper wait state.
 * Other element types, a missing callback or a missing helper make it do nothing.
 */
package com.mc.classic.script.panel.commands.model.actions.elementmenu;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.ExecuteAction;
import com.mc.classic.script.panel.commands.element.HelperWaitState;
import com.mc.classic.script.panel.commands.element.WaitState;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.scripting.ui.automation.views.components.scripting.OpenInstanceCallback;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class ActionJumpToController extends ElementAction 
{
	AbstractAction action = null;
	
	public ActionJumpToController()
	{
		super("Jump to implementation", new ImageIcon(UIDefines.IMG_DISCOVER));
	}
	
	public void actionPerformed(ActionEvent event) 
	{
		if (m_elementVisual != null) 
		{
			OpenInstanceCallback openInstanceCallback = m_elementVisual.getMetaScriptModel().getOpenInstanceCallback();
			// Without a callback from the element's model there is nothing to open with, so the
			// action is skipped.
			if(openInstanceCallback != null)
			{
				if(m_elementVisual instanceof ExecuteAction)
				{
					final ExecuteAction executeAction = (ExecuteAction)m_elementVisual;
					final String actionClasspath = executeAction.getPath();
					openInstanceCallback.openControllerByClasspath(actionClasspath);
				}
				else if(m_elementVisual instanceof WaitState)
				{
					final WaitState waitState = (WaitState)m_elementVisual;
					HelperWaitState helperWaitState = waitState.getHelperWaitState();
					// A WaitState may have no helper, and then no path is available to open.
					if(helperWaitState != null)
					{
						final String stateClasspath = helperWaitState.getPath();
						openInstanceCallback.openControllerByClasspath(stateClasspath);
					}
				}
			}
		} 
	}
	/**
	 * Both overrides only delegate to ElementAction.
	 */
	public void setElementVisual(ElementVisual elementVisual) 
	{
		super.setElementVisual(elementVisual);
	}
	
	public void setMetaScriptModel(MetaScriptModel metaScriptModel) 
	{
		super.setMetaScriptModel(metaScriptModel);
	}
}
