/*
 * Wraps a monospaced JEditorPane in a scroll pane and passes each insertion or removal in its
 * document to registered listeners as the whole new text. A flag raised around setText keeps the
 * changes made through setText from reaching the listeners. For JAVA content the constructor also
 * attaches keyword completion backed by the Java keyword list. buildEditMenu points the shared
 * edit menu's cut, copy, paste and select-all actions at this pane.
 */
package com.mc.scripting.ui.common.views.components.text;

import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.menus.EditMenuModel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Editor of a text file. Edits by the user are told to the content listeners; text set with
 * setText is not. Java content gets keyword completion.
 */
public class TextEditor extends JPanel {
    private static final long serialVersionUID = 1L;

    /** Kind of text edited. */
    public enum ContentType {
        JAVA,
        XML,
        PLAIN
    }

    private final ContentType m_contentType;
    private final JEditorPane m_editor = new JEditorPane();
    /**
     * A copy-on-write list lets listeners be added while a notification is iterating, without a
     * ConcurrentModificationException.
     */
    private final List<ContentChangeListener<String>> m_listeners = new CopyOnWriteArrayList<ContentChangeListener<String>>();
    /**
     * True only while setText replaces the document, so fireContentChanged skips the remove and
     * insert events that replacement causes.
     */
    private boolean m_settingText;

    public TextEditor(ContentType contentType) {
        super(new BorderLayout());
        m_contentType = contentType;
        // Every ContentType is shown as plain text; XML and PLAIN differ from JAVA only in having
        // no completion.
        m_editor.setContentType("text/plain");
        m_editor.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        m_editor.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fireContentChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                fireContentChanged();
            }

            // Attribute-only changes leave the text as it is, so they are not reported.
            public void changedUpdate(DocumentEvent e) {
            }
        });
        if (contentType == ContentType.JAVA) {
            AutocompleteManager.enable(m_editor, new KeywordManager(KeywordManager.s_JAVA_KEYWORDS));
        }
        add(new JScrollPane(m_editor), BorderLayout.CENTER);
    }

    public ContentType getContentType() {
        return m_contentType;
    }

    public void addContentChangeListener(ContentChangeListener<String> listener) {
        m_listeners.add(listener);
    }

    private void fireContentChanged() {
        if (m_settingText) {
            return;
        }
        // The text is read once and every listener gets the whole current text, not the changed
        // part.
        String text = m_editor.getText();
        for (ContentChangeListener<String> listener : m_listeners) {
            listener.contentChanged(text);
        }
    }

    public String getText() {
        return m_editor.getText();
    }

    /** Replaces the text without telling the content listeners; the caret stays where it fits. */
    public void setText(String text) {
        String newText = text != null ? text : "";
        // Setting identical text is skipped, which keeps the caret where it is and avoids
        // rebuilding the document.
        if (newText.equals(m_editor.getText())) {
            return;
        }
        int caret = m_editor.getCaretPosition();
        m_settingText = true;
        // The finally clears the flag even if setText throws; otherwise no later edit would ever
        // be reported.
        try {
            m_editor.setText(newText);
        } finally {
            m_settingText = false;
        }
        // The old caret is clamped to the new length: a caret at 40 in text shortened to 25
        // characters lands at 25.
        m_editor.setCaretPosition(Math.min(caret, m_editor.getDocument().getLength()));
    }

    public void setEditable(boolean editable) {
        m_editor.setEditable(editable);
    }

    /** Cut, copy, paste and select all act on this editor's text. */
    public void buildEditMenu(EditMenuModel editMenuModel) {
        editMenuModel.setCutItem(new AbstractAction("Cut") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                m_editor.cut();
            }
        });
        editMenuModel.setCopyItem(new AbstractAction("Copy") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                m_editor.copy();
            }
        });
        editMenuModel.setPasteItem(new AbstractAction("Paste") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                m_editor.paste();
            }
        });
        editMenuModel.setSelectAllItem(new AbstractAction("Select All") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                m_editor.selectAll();
            }
        });
    }
}
