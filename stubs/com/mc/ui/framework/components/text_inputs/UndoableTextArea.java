// Stand-in for the framework's text area with undo (Ctrl+Z) and redo (Ctrl+Y).
package com.mc.ui.framework.components.text_inputs;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

public class UndoableTextArea extends JTextArea {

    private static final long serialVersionUID = 1L;

    private final UndoManager m_undoManager = new UndoManager();

    public UndoableTextArea() {
        getDocument().addUndoableEditListener(new UndoableEditListener() {
            @Override
            public void undoableEditHappened(UndoableEditEvent e) {
                m_undoManager.addEdit(e.getEdit());
            }
        });
        int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, mask), "undo");
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, mask), "redo");
        getActionMap().put("undo", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (m_undoManager.canUndo()) {
                    m_undoManager.undo();
                }
            }
        });
        getActionMap().put("redo", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (m_undoManager.canRedo()) {
                    m_undoManager.redo();
                }
            }
        });
    }
}
