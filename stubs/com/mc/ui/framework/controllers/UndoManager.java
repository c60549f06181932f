// Stand-in for the framework's undo manager: stacks of undoable operations.
package com.mc.ui.framework.controllers;

import java.util.ArrayDeque;
import java.util.Deque;

public class UndoManager {

    private final Deque<UndoableOperation> m_undoStack = new ArrayDeque<UndoableOperation>();
    private final Deque<UndoableOperation> m_redoStack = new ArrayDeque<UndoableOperation>();

    /** Records a done operation; it clears what could be redone. */
    public synchronized void pushOperation(UndoableOperation operation) {
        m_undoStack.push(operation);
        m_redoStack.clear();
    }

    public synchronized boolean canUndo() {
        return !m_undoStack.isEmpty();
    }

    public synchronized boolean canRedo() {
        return !m_redoStack.isEmpty();
    }

    public synchronized void undo() {
        if (m_undoStack.isEmpty()) {
            return;
        }
        UndoableOperation operation = m_undoStack.pop();
        operation.undoOperation();
        m_redoStack.push(operation);
    }

    public synchronized void redo() {
        if (m_redoStack.isEmpty()) {
            return;
        }
        UndoableOperation operation = m_redoStack.pop();
        operation.redoOperation();
        m_undoStack.push(operation);
    }
}
