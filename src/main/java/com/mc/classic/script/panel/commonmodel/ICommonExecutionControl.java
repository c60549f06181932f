package com.mc.classic.script.panel.commonmodel;

import com.mc.classic.script.panel.commonmodel.actions.ICompileStatus;
import com.mc.classic.script.panel.commonmodel.validate.ICommonValidate;

/**
 * This provides one common interface for sharing control between
 * the DCCommonScriptExecution, MacroPanel and ScriptPanel methods
 * needed when executing a scriptor macro.
 *
 */
public interface ICommonExecutionControl {

	/**
	 * Validation access used while a script or macro is executed.
	 */
	ICommonValidate getCommonValidate();

	void cleanup();

	void pause();

	/**
	 * Called by ActionRun on a new thread, never on the event thread.
	 */
	void run();

	/**
	 * @param message
	 */
	void stop(String message);

	/**
	 * Method to prepare the command list and any internal scripting threads to be ready to ran.
	 * This method will not actually cause a script or commandlist to be actively run.
	 *
	 */
	void reinitialize();

	void restart();

	/**
	 * @param validator
	 */
	void setCompileStatusNoSlotCheckComponent(ICompileStatus
			validator);

	/**
	 * Validation that runs without blocking the caller.
	 */
	void validateBackground();

}
