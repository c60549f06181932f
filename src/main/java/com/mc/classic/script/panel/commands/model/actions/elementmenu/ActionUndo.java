/*
 * Wraps an undo action built for the editor the script model belongs to and forwards clicks to it.
 * setElementVisual and setMetaScriptModel each rebuild the delegate. isEnabled mirrors the
 * delegate, so the item stays disabled until a controller has been found.
 */
package com.mc.classic.script.panel.commands.model.actions.elementmenu;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.actions.UndoLastFileModelAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ActionUndo extends ElementAction  {
	/**
	 * Delegate undo action; null until a controller is available.
	 */
	AbstractAction action = null;
	
	public ActionUndo() {
		super(Messages.MSG_COMPONENT_UNDO_220);
	}
	
	/**
	 * Clicks are dropped while no delegate exists or it is disabled.
	 */
	public void actionPerformed(ActionEvent evt) {
		if ( action == null || ! action.isEnabled() )
			return;
		action.actionPerformed(evt);

	}
	
	public void setElementVisual(ElementVisual el) {
		super.setElementVisual(el);
		action = createAction();
	}

	public void setMetaScriptModel(MetaScriptModel mdl) {
		super.setMetaScriptModel(mdl);
		action = createAction();
	}

	
	/**
	 * The element's model overrides one set directly, and with no model or controller the old
	 * delegate is returned unchanged. The three branches are exclusive and checked in order: test
	 * case first, then testcycle editor, otherwise action script. A model flagged as both test
	 * case and testcycle therefore gets the testcase-XML action. Each cast throws
	 * ClassCastException if the controller does not match its flag.
	 */
	private AbstractAction createAction() {
		if ( m_elementVisual != null ) {
			m_metaScriptModel = m_elementVisual.getMetaScriptModel();
		}
		if ( m_metaScriptModel == null || m_metaScriptModel.getScriptingController() == null )
			return action;
		if ( m_metaScriptModel.isScriptTestCase() ) {
			com.mc.scripting.ui.automation.controllers.InterpretedTestcaseController controller = (com.mc.scripting.ui.automation.controllers.InterpretedTestcaseController)m_metaScriptModel.getScriptingController();
			action = new UndoLastFileModelAction(controller.getModel().getTestcaseXML(), m_metaScriptModel.getScriptContext());
		}
		else if ( m_metaScriptModel.getIsTestcycleEditor() ) {
			com.mc.scripting.ui.testcycles.controllers.TestcycleDescriptorController controller = (com.mc.scripting.ui.testcycles.controllers.TestcycleDescriptorController)m_metaScriptModel.getScriptingController();
			action = new UndoLastFileModelAction(controller.getModel().getDescriptorXML(), m_metaScriptModel.getScriptContext());
		}
		else {
			com.mc.scripting.ui.automation.controllers.ActionScriptController controller = (com.mc.scripting.ui.automation.controllers.ActionScriptController)m_metaScriptModel.getScriptingController();
			action = new UndoLastFileModelAction(controller.getModel(), m_metaScriptModel.getScriptContext());
		}
		return action;
	}
	
	/**
	 * False whenever no delegate has been built.
	 */
	public boolean isEnabled() {
		if ( action != null) {
			return action.isEnabled();
		}
		return false;
	}

}
