/*
 * Controls the canvas node for one script element. It validates and keeps the element link, the
 * owning canvas controller and the context, loads the element's icon once and builds its
 * CommandNode view. Position queries read the element link directly, and next-command lookups go
 * through the canvas controller so that controllers are shared per element.
 */
package com.mc.scripting.ui.common.features.script.canvas.controllers;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.script.IElementLink;
import com.mc.scripting.ui.common.features.script.canvas.utils.ElementInstanceIconProvider;
import com.mc.scripting.ui.common.features.script.canvas.views.ScriptCanvas;
import com.mc.scripting.ui.common.features.script.canvas.views.nodes.CommandNode;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.controllers.Controller;

import java.awt.Image;

public class ElementNodeController implements Controller {

	protected final IElementLink m_model;
	protected final ScriptCanvasController m_canvasController;
	protected final DAStudioContext m_context;
	protected final Image m_icon;
	protected final CommandNode m_commandNode;
		
	public ElementNodeController(IElementLink model, ScriptCanvasController canvasController, DAStudioContext context) {
		if (model == null) {
			throw new IllegalArgumentException("No model specified");
		}
		if (canvasController == null) {
			throw new IllegalArgumentException("No canvas controller specified");
		}
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}
		m_model = model;
		m_canvasController = canvasController;
		m_context = context;
		m_icon = ElementInstanceIconProvider.getIcon(m_model).getImage();
		// createCommandNode is overridable and runs inside this constructor, before any subclass
		// constructor body, so an override must not depend on subclass fields.
		m_commandNode = createCommandNode();
		m_commandNode.initialize();
	}

	@Override
	public String getName() {
		// The model must be an ElementVisual, or this cast throws.
		return ((ElementVisual) m_model).getScriptElement().getName();
	}
	
	@Override
	public void refreshViews() {
		m_commandNode.refreshView();
	}
	
	public Image getIcon() {
		return m_icon;
	}
	
	public ElementNodeController getNextCommand() {
		final IElementLink nextElement = m_model.getNextLink();
		// Returns null when the element has no next link.
		if (nextElement != null) {
			return m_canvasController.retrieveNodeController(nextElement);
		}
		return null;
	}
	
	public IElementLink getModel() {
		return m_model;
	}
	
	public int getYPos() {
		return m_model.getYPos();
	}
	
	public int getXPos() {
		return m_model.getXPos();
	}
	
	public CommandNode getView() {
		return m_commandNode;
	}
	
	public ScriptCanvas getScriptCanvas() {
		return m_canvasController.getView();
	}
	
	protected CommandNode createCommandNode() {
		return new CommandNode(this);
	}
}
