/*
 * Records each file edit as an undoable operation holding the full text before and after the edit.
 * Undo and redo write the matching snapshot back to the file behind the model.
 * `registerContentChange` reads the model's current content as the "before" text, so it has to run
 * before the model takes the new content. Each replay writes the file, calls `updateContent` and
 * fires a content update, in that order. Failures are only logged.
 */
package com.mc.scripting.ui.common.models.undo;

import com.mc.common.Log;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.ui.framework.controllers.UndoManager;
import com.mc.ui.framework.controllers.UndoableOperation;

public class FileModelUndoSupport {

    private final FileModel m_fileModel;
    /**
     * Each instance owns its own `UndoManager`, so undo history is kept separately for every file
     * model.
     */
    private UndoManager m_undoManager;

    public FileModelUndoSupport(FileModel fileModel) {
        m_fileModel = fileModel;
        m_undoManager = new UndoManager();
    }

    public boolean canUndo() {
        return m_undoManager.canUndo();
    }

    public boolean canRedo() {
        return m_undoManager.canRedo();
    }

    public void undo() {
        m_undoManager.undo();
    }

    public void redo() {
        m_undoManager.redo();
    }

    public void registerContentChange(String newContent) {

        // This snapshot must be taken before the model's content changes. If it is taken after,
        // before and after would be the same text and undo would restore nothing.
        String contentBefore = m_fileModel.getContent();
        m_undoManager.pushOperation(new UndoableFileOperation(contentBefore, newContent));
    }

    /**
     * A non-static inner class, so it can reach the enclosing `m_fileModel`. It stores whole text
     * snapshots, not diffs.
     */
    private class UndoableFileOperation implements UndoableOperation {
        private final String m_contentBefore;
        private final String m_contentAfter;

        private UndoableFileOperation(String contentBefore, String contentAfter) {
            m_contentBefore = contentBefore;
            m_contentAfter = contentAfter;
        }

        @Override
        public String getPresentationName() {
            return "File edit";
        }

        @Override
        public void redoOperation() {
            try {
                // The file is written first, then the model is updated, and only then are
                // listeners notified, so they run after both steps.
                m_fileModel.getFile().writeFileData(m_contentAfter);
                m_fileModel.updateContent();
                m_fileModel.fireFileContentUpdate();
            }catch(Exception e) {
                Log.error("Unable to undo operation", e);
            }
        }

        @Override
        public void undoOperation() {
            try {
                // The same write, update and notify sequence as redo, but with the earlier
                // snapshot.
                m_fileModel.getFile().writeFileData(m_contentBefore);
                m_fileModel.updateContent();
                m_fileModel.fireFileContentUpdate();
            }catch(Exception e) {
                // Any `Exception` is logged and not rethrown, so a failed undo does not reach the
                // caller of `undo`.
                Log.error("Unable to undo operation", e);
            }
        }
    }
}
