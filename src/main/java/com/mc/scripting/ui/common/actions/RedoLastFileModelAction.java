/*
 * Redoes the most recently undone change of a single file model. The redo is wrapped in a file
 * operation on the model's project and committed right away.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;

import java.awt.event.ActionEvent;

public class RedoLastFileModelAction extends VersionedScriptingActionBase {
	private static final long serialVersionUID = 1L;
	
	private final FileModel m_fileModel;

	public RedoLastFileModelAction(FileModel fileModel, ScriptingContext context) {
		super(context, Messages.MSG_COMPONENT_REDO);
		
		if (fileModel == null) {
			throw new IllegalArgumentException("No file model specified");
		}
		
		m_fileModel = fileModel;
		// Enabled only when the model may be modified and its undo support has something to redo.
		// This state is computed once, at construction.
		setEnabled(canModify(m_fileModel, false) && m_fileModel.getUndoSupport().canRedo());
    }

    protected void execute(ActionEvent e) throws Exception {
		FileOperation fileOperation = createFileOperation("redo last change", m_fileModel.getProject());
		fileOperation.addFileUpdate(new Runnable() {
			public void run() {
				m_fileModel.getUndoSupport().redo();
            }
		});
		fileOperation.commit();
	}
}
