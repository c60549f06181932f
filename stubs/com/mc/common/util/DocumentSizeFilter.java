// Stand-in for the maker's common library: a document filter that refuses edits that would make the text longer than a limit.
package com.mc.common.util;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class DocumentSizeFilter extends DocumentFilter {

    private final int m_maxCharacters;

    public DocumentSizeFilter(int maxCharacters) {
        m_maxCharacters = maxCharacters;
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attributes)
            throws BadLocationException {
        if (fb.getDocument().getLength() + text.length() <= m_maxCharacters) {
            super.insertString(fb, offset, text, attributes);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attributes)
            throws BadLocationException {
        int added = text == null ? 0 : text.length();
        if (fb.getDocument().getLength() - length + added <= m_maxCharacters) {
            super.replace(fb, offset, length, text, attributes);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
