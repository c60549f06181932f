// Stand-in for the framework's text area that takes at most a number of characters.
package com.mc.ui.framework.components.text_inputs;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class LimitedTextArea extends UndoableTextArea {

    private static final long serialVersionUID = 1L;

    public LimitedTextArea(final int maxLength) {
        setLineWrap(true);
        setWrapStyleWord(true);
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
                replace(fb, offset, 0, text, attr);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                    throws BadLocationException {
                String insert = text == null ? "" : text;
                int room = maxLength - (fb.getDocument().getLength() - length);
                if (room <= 0) {
                    if (length > 0) {
                        super.remove(fb, offset, length);
                    }
                    return;
                }
                super.replace(fb, offset, length, insert.length() > room ? insert.substring(0, room) : insert, attrs);
            }
        });
    }
}
