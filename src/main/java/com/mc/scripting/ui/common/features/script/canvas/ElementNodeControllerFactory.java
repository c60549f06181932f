/*
 * Chooses which node controller class represents a script element on the canvas. Each new
 * controller gets the shared canvas controller and studio context given at construction, and the
 * choice depends only on what the element link reports it supports.
 */
package com.mc.scripting.ui.common.features.script.canvas;

import com.mc.script.IElementLink;
import com.mc.scripting.ui.common.features.script.canvas.controllers.BranchNodeController;
import com.mc.scripting.ui.common.features.script.canvas.controllers.ElementNodeController;
import com.mc.scripting.ui.common.features.script.canvas.controllers.ScriptCanvasController;
import com.mc.scripting.ui.common.features.script.canvas.controllers.TerminalNodeController;
import com.mc.studio.DAStudioContext;

public class ElementNodeControllerFactory {

	private final ScriptCanvasController m_canvasController;
	private final DAStudioContext m_context;
	
	/**
	 * Both arguments are required because every controller this factory creates receives them.
	 */
	public ElementNodeControllerFactory(ScriptCanvasController canvasController, DAStudioContext context) {
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}
		if (canvasController == null) {
			throw new IllegalArgumentException("No canvas controller specified");
		}
		m_canvasController = canvasController;
		m_context = context;
	}
	
	public ElementNodeController createElementNodeController(IElementLink elementInstance) {
		if (elementInstance == null) {
			throw new IllegalArgumentException("No element instance specified");
		}
		ElementNodeController result;
		// Children are checked before return support, so an element reporting both gets a
		// BranchNodeController, and one reporting neither gets the plain ElementNodeController.
		if (elementInstance.supportsChildren()) {
			result = new BranchNodeController(elementInstance, m_canvasController, m_context);
		} else if (elementInstance.supportsReturn()) {
			result = new TerminalNodeController(elementInstance, m_canvasController, m_context);
		} else {
			result = new ElementNodeController(elementInstance, m_canvasController, m_context);
		}
		return result;
	}
}
