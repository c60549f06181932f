/*
 * Undoes the latest edit of a single file model through its undo support. The action is enabled
 * only when the model can be modified without an implicit checkout and there is something to undo,
 * and the undo runs as a queued update inside a project file operation that commit applies.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;

import java.awt.event.ActionEvent;

public class UndoLastFileModelAction
	extends VersionedScriptingActionBase {

	private static final long serialVersionUID = 1L;

	private final FileModel m_fileModel;

	public UndoLastFileModelAction(FileModel fileModel, ScriptingContext context) {
		super(context, Messages.MSG_COMPONENT_UNDO);
		
		if (fileModel == null) {
			throw new IllegalArgumentException("No file model specified");
		}

		m_fileModel = fileModel;

		setEnabled(canModify(m_fileModel, false) && m_fileModel.getUndoSupport().canUndo());
	}

	@Override
	protected void execute(ActionEvent e)
			throws Exception {
		FileOperation fileOperation = createFileOperation("redo last change", m_fileModel.getProject());
		// The undo is queued rather than called directly, so it runs as part of the file operation
		// when commit is called.
		fileOperation.addFileUpdate(new Runnable() {
			
			@Override
			public void run() {
				m_fileModel.getUndoSupport().undo();
			}
		});
		fileOperation.commit();
	}

}
