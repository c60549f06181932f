/*
 * Swing action that opens a note dialog prefilled with the current note and passes the saved text
 * to a callback. When a non-empty note already exists, the action's label switches to the edit
 * wording, and a cancelled dialog leaves the callback uncalled.
 */
package com.mc.scripting.ui.testcycles.features.runtime.actions;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.testcycles.features.runtime.views.dialogs.EditNoteDialog;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class AddNote extends ScriptingActionBase {

	public static interface AddNoteCallback {
		void noteAdded(String note);
	}
	
	private static final long serialVersionUID = 1L;
	private final AddNoteCallback m_callback;
	private final String m_currentNote;
	
	public AddNote(AddNoteCallback callback, String currentNote, ScriptingContext context) {
		super(context, Messages.MSG_COMPONENT_ADD_NOTE_3);
		if (callback == null) throw new IllegalArgumentException("No callback specified");
		m_callback = callback;
		m_currentNote = currentNote;
		if (m_currentNote != null && m_currentNote.length() > 0) {
			putValue(Action.NAME, Messages.MSG_COMPONENT_EDIT_NOTE_3);
		}
	}

	@Override
	protected void execute(ActionEvent e) throws Exception {
		EditNoteDialog dialog = new EditNoteDialog(m_context.getMainFrame());
		dialog.setNote(m_currentNote);
		dialog.showDialog();
		// getNote is null unless Save was pressed, so cancelling skips the callback; saving an
		// empty box still reports an empty string.
		String result = dialog.getNote();
		if (result != null) {
			m_callback.noteAdded(result);
		}
	}
	
}
