package com.mc.scripting.ui.common.features.utilities.views;

import com.mc.scripting.ui.common.features.utilities.controllers.ScriptingUtilityController;
import com.mc.ui.framework.components.buttons.RoundRectButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ScriptingUtilityButton handles events from utility buttons and provides access to utility icons.
 */
public class ScriptingUtilityButton extends RoundRectButton {

	private static final long serialVersionUID = 1L;

	/** The controller for this button. */
	private final ScriptingUtilityController m_controller;

	/**
	 * Constructs a ScriptingUtilityButton.
	 * 
	 * @param controller
	 *            - the controller for this button
	 * 
	 * @throws IllegalArgumentException
	 *             if <i>controller</i> is null
	 */
	public ScriptingUtilityButton(ScriptingUtilityController controller) {
		if (controller == null) {
			throw new IllegalArgumentException("No controller specified");
		}

		m_controller = controller;
		// The button registers itself as a repaint consumer here, so badge changes repaint it.
		setIcon(m_controller.getButtonIcon(this));
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The button passes itself as source, so focus also brings the utility's tab
				// forward.
				m_controller.handleFocusChanged(ScriptingUtilityButton.this, true);
			}
		});
		// The tooltip is read once at construction and does not follow later state changes.
		setToolTipText(m_controller.getTooltip());
	}

}
