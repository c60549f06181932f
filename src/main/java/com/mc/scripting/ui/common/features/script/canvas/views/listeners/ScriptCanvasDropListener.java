package com.mc.scripting.ui.common.features.script.canvas.views.listeners;

import com.mc.scripting.ui.common.features.script.canvas.controllers.ElementNodeController;

import java.util.Collection;

/**
 * Receives drops onto the script canvas; the target element ID and the visible X coordinate
 * together say where the dropped nodes go.
 */
public interface ScriptCanvasDropListener {
	
	/**
	 * Called, when commands have been dropped at a specific place on the script canvas
	 * @param commandControllers The command controllers, which have been dropped
	 * @param targetElementId The element ID, before which the nodes should be inserted
	 * @param targetElementX The visible X coordinate, at which the node has been dropped onto
	 */
	void commandNodesDropped(Collection<ElementNodeController> commandControllers, int targetElementId, double targetElementX);
	
}
