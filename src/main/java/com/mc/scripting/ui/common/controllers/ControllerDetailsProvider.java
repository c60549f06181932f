package com.mc.scripting.ui.common.controllers;

import javax.swing.JComponent;

/**
 * This interface should be implemented for those controllers which
 * provide some details for drill on them.
 */
public interface ControllerDetailsProvider {

	/**
	 * Returns the component shown when the user drills into this controller.
	 */
	public abstract JComponent getDetailsComponent();

}
