/*
 * Provides a right-aligned toolbar button that calls stopDetection on the state controller given
 * at construction, and rejects a null controller with IllegalArgumentException. It keeps no device
 * listener, so its enabled state is left to the code that owns it.
 */
package com.mc.scripting.ui.automation.views.components.buttons;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.automation.controllers.StateController;
import com.mc.ui.framework.components.buttons.ToolbarButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class StopDetectionButton extends ToolbarButton {
	private static final long serialVersionUID = 1L;
	
	private final StateController<?> m_controller;
	

	/**
	 * Constructor
	 */
	public StopDetectionButton(StateController<?> controller) {
		super(ButtonAlign.RIGHT, Messages.MSG_COMPONENT_STOP);
		if (controller == null) {
			throw new IllegalArgumentException("No controller specified");
		}
		m_controller = controller;
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleStopRequested();
			}
		});
	}

	/**
	 * Perform action - tell Controller to stop current detection
	 */
	private void handleStopRequested() {
		m_controller.stopDetection();
	}
}
