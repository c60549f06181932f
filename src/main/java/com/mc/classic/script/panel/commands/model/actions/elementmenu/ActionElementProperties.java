package com.mc.classic.script.panel.commands.model.actions.elementmenu;

import com.mc.common.resource.Messages;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ActionElementProperties extends ElementAction {
	public ActionElementProperties() {
		super(Messages.MSG_COMPONENT_PROPERTIES_8,new ImageIcon(UIDefines.IMG_ELEMENT_PROPS));
	}
	
	public void actionPerformed(ActionEvent event) {
		if (m_elementVisual != null) {
			m_elementVisual.displayProperties(null, null);
			m_elementVisual.updateDisplayInfo();
            // Uses m_metaScriptModel, which the menu model hands on, while the redisplay uses the
            // element's own model.
            m_elementVisual.initText(m_metaScriptModel.getMetaControl());
            // Redisplay the current script.
			m_elementVisual.getMetaScriptModel().getMetaControl().needsRedisplay();
		} 
	}
}
