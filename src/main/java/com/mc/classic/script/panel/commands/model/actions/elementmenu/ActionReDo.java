/*
 * Wraps a redo action built for whichever editor the script model belongs to, and forwards menu
 * clicks to it. Each call to setElementVisual or setMetaScriptModel rebuilds the wrapped action.
 * isEnabled reports the wrapped action's state, so the menu item stays disabled until one of those
 * setters has found a scripting controller.
 */
package com.mc.classic.script.panel.commands.model.actions.elementmenu;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ActionReDo extends ElementAction  {
	/**
	 * Delegate redo action; stays null until createAction finds a model with a scripting
	 * controller.
	 */
	AbstractAction action = null;
	
	public ActionReDo() {
		super(Messages.MSG_COMPONENT_REDO_220 );
	}
	/**
	 * A click does nothing when no delegate exists or the delegate is disabled.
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
	 * The element's own model replaces any model set directly. Without a model or controller, the
	 * previous action is kept. The controller is cast to the type the flags imply, so a mismatched
	 * controller throws ClassCastException. For a test case that is also a testcycle editor, the
	 * first branch builds from the testcase XML and the second replaces it with the descriptor
	 * XML. For a plain test case, the final else-if is skipped and the testcase action stays.
	 */
	private AbstractAction createAction() {
		if ( m_elementVisual != null ) {
			m_metaScriptModel = m_elementVisual.getMetaScriptModel();
		}
		if ( m_metaScriptModel == null || m_metaScriptModel.getScriptingController() == null )
			return action;
		if ( m_metaScriptModel.isScriptTestCase() ) {
			com.mc.scripting.ui.automation.controllers.InterpretedTestcaseController controller = (com.mc.scripting.ui.automation.controllers.InterpretedTestcaseController)m_metaScriptModel.getScriptingController();
			action = new com.mc.scripting.ui.common.actions.RedoLastFileModelAction(controller.getModel().getTestcaseXML(), m_metaScriptModel.getScriptContext());
		}
		if ( m_metaScriptModel.getIsTestcycleEditor() ) {
			com.mc.scripting.ui.testcycles.controllers.TestcycleDescriptorController controller = (com.mc.scripting.ui.testcycles.controllers.TestcycleDescriptorController)m_metaScriptModel.getScriptingController();
			action = new com.mc.scripting.ui.common.actions.RedoLastFileModelAction(controller.getModel().getDescriptorXML(), m_metaScriptModel.getScriptContext());
		}
		else if ( ! m_metaScriptModel.isScriptTestCase() ){
			com.mc.scripting.ui.automation.controllers.ActionScriptController controller = (com.mc.scripting.ui.automation.controllers.ActionScriptController)m_metaScriptModel.getScriptingController();
			action = new com.mc.scripting.ui.common.actions.RedoLastFileModelAction(controller.getModel(), m_metaScriptModel.getScriptContext());
		}
		return action;
	}
	
	/**
	 * Reports false until a delegate has been built.
	 */
	public boolean isEnabled() {
		if ( action != null) {
			return action.isEnabled();
		}
		return false;
	}

}
