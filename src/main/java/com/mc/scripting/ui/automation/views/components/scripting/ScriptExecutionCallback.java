/*
 * Lets the script model run a script, optionally from a slot selection, or debug it.
 */
package com.mc.scripting.ui.automation.views.components.scripting;

import java.awt.Point;

public interface ScriptExecutionCallback {

	public void runScript();
	
	public void runScript(final Point slotSelection);
	
	public void debugScript(final Point slotSelection);
}
