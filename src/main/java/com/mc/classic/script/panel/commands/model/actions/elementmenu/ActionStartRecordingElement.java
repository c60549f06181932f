/*
 * Menu action that starts recording keystrokes into the attached element. It acts only when that
 * element is a SendKeys. It casts the model's execution control to ScriptControlRecordable, so a
 * control of another type throws ClassCastException.
 */
package com.mc.classic.script.panel.commands.model.actions.elementmenu;

import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.common.resource.Messages;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ActionStartRecordingElement extends ElementAction  {
	public ActionStartRecordingElement() {
		super(Messages.MSG_COMPONENT_START_RECORDING, new ImageIcon(UIDefines.IMG_RECORD16));
	}
	
	public void actionPerformed(ActionEvent evt) {
		if ( m_elementVisual != null &&  m_elementVisual instanceof SendKeys ) {			 
			((com.mc.classic.script.panel.scriptmodel.ScriptControlRecordable) m_elementVisual.getMetaScriptModel().getMetaExecutionControl()).startRecording( (SendKeys)m_elementVisual );
		}

	}

}
