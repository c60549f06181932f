/*
 * Swing action that asks for a not-applicable reason in a MarkNADialog and hands the saved text to
 * a callback, in the same way that AddNote handles notes.
 */
package com.mc.scripting.ui.testcycles.features.runtime.actions;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.testcycles.features.runtime.views.dialogs.MarkNADialog;

import java.awt.event.ActionEvent;

public class MarkNA extends ScriptingActionBase {

	public static interface MarkNACallback {
		void markedNA(String note);
	}
	
	private static final long serialVersionUID = 1L;
	private final MarkNACallback m_callback;
	
	public MarkNA(MarkNACallback callback, ScriptingContext context) {
		super(context, Messages.MSG_COMPONENT_MARK_NOT_APPLICABLE_2);
		m_callback = callback;
	}
	
	@Override
	protected void execute(ActionEvent e) throws Exception {
		MarkNADialog dialog = new MarkNADialog(m_context.getMainFrame());
		dialog.showDialog();
		String result = dialog.getNote();
		// Null means the dialog closed without its mark button being pressed, so nothing is
		// reported.
		if (result != null) {
			m_callback.markedNA(result);
		}
	}
}
