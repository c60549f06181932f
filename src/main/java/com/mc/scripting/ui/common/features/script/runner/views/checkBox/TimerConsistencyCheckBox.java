/*
 * A labelled Swing check box that pushes its own selection state into the owning editor panel's
 * timer check flag on every click. The constructor rejects a null for any argument, stores all
 * three, and registers one anonymous listener. Only the parent panel is used by that listener; the
 * controller and context are kept in protected fields for subclasses.
 */
package com.mc.scripting.ui.common.features.script.runner.views.checkBox;

import com.mc.common.Log;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptController;
import com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;

public class TimerConsistencyCheckBox extends JCheckBox {

	protected final ScriptController<?> m_controller;
	protected final SingleItemEditorPanel<?> m_parent;
	protected final ScriptingContext m_context;

	/**
	 * Arguments are checked in the order controller, parent, context, so the first null one
	 * decides the exception message.
	 */
	public TimerConsistencyCheckBox(ScriptController<?> controller, SingleItemEditorPanel<?> parent,
			ScriptingContext context)
	{
		if (controller == null) {
			throw new IllegalArgumentException("No controller specified");
		} else if (parent == null) {
			throw new IllegalArgumentException("No parent specified");
		} else if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}

		m_controller = controller;
		m_parent = parent;
		m_context = context;

		this.setText("Timer Consistency");

		ActionListener timerConsistencyListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// The state is read from the model of the button that fired the event, not from
				// this field, so the listener reports whichever button it is attached to.
				AbstractButton abstractButton = (AbstractButton) actionEvent.getSource();

				// Selecting sets the flag before logging and deselecting logs first, but either
				// way the panel ends up matching the box.
				if (abstractButton.getModel().isSelected()) {
					m_parent.setTimerCheck(true);
					Log.info("actionPerformed in timerConsistencyListener: checkTimerConsistency is TRUE");
				} else {
					Log.info(" actionPerformed in timerConsistencyListener: checkTimerConsistency is FALSE");
					m_parent.setTimerCheck(false);
				}
			}
		};

		this.addActionListener(timerConsistencyListener);
	}
}
