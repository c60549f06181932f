/*
 * Callback that receives, in one call, the collection of element node controllers whose nodes were
 * removed.
 */
package com.mc.scripting.ui.common.features.script.canvas.views.listeners;

import com.mc.scripting.ui.common.features.script.canvas.controllers.ElementNodeController;

import java.util.Collection;

public interface ScriptCanvasNodeRemoveListener {

	void commandNodesRemoved(Collection<ElementNodeController> commandControllers);
	
}
