/*
 * Controls the canvas node of an element that supports return and refuses any other element,
 * keeping the base class's behavior and CommandNode view.
 */
package com.mc.scripting.ui.common.features.script.canvas.controllers;

import com.mc.script.IElementLink;
import com.mc.studio.DAStudioContext;

public class TerminalNodeController extends ElementNodeController {

	public TerminalNodeController(IElementLink model, ScriptCanvasController canvasController, DAStudioContext context) {
		super(model, canvasController, context);
		if (!model.supportsReturn()) {
			throw new IllegalArgumentException("Model " + model + " does not support return");
		}
	}
}
