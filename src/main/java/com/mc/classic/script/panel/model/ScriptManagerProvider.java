package com.mc.classic.script.panel.model;

import com.mc.obmodel.Scriptset;

/**
 * This interface is to provide access to the current ScriptManager
 */
public interface ScriptManagerProvider {

	public ScriptManager getScriptManager();

	/**
	 * True when the provider's manager can handle the given script set.
	 */
	public boolean supportsScript(Scriptset script);
}
