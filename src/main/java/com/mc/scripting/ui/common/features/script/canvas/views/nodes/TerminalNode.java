package com.mc.scripting.ui.common.features.script.canvas.views.nodes;

import com.mc.scripting.ui.common.features.script.canvas.controllers.ElementNodeController;

/**
 * Command node with no behaviour of its own beyond CommandNode; only its type tells it apart.
 */
public class TerminalNode extends CommandNode {
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Constructor
	 * @param commandController The command controller, that controls this model node
	 */
	public TerminalNode(ElementNodeController commandController) {
		super(commandController);
	}
	
}
