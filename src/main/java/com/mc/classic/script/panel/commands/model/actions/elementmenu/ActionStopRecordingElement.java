/*
 * Menu action that stops recording into the attached element. It acts only when that element is a
 * SendKeys, and it casts the model's execution control to ScriptControlRecordable, so any other
 * control type throws ClassCastException.
 */
package com.mc.classic.script.panel.commands.model.actions.elementmenu;

import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.common.resource.Messages;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ActionStopRecordingElement extends ElementAction {
	public ActionStopRecordingElement() {
		super(Messages.MSG_COMPONENT_STOP_RECORDING, new ImageIcon(UIDefines.IMG_RECORD_STOP16));
	}
	
	public void actionPerformed(ActionEvent evt) {
		if ( m_elementVisual != null &&  m_elementVisual instanceof SendKeys ) {
			((com.mc.classic.script.panel.scriptmodel.ScriptControlRecordable)m_elementVisual.getMetaScriptModel().getMetaExecutionControl()).stopRecording( (SendKeys)m_elementVisual );
		}
	}

}
