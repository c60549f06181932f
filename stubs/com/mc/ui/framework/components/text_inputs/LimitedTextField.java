// Stand-in for the framework's text field that takes at most a number of characters.
package com.mc.ui.framework.components.text_inputs;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class LimitedTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    private int m_maxLength = Integer.MAX_VALUE;

    public LimitedTextField(int maxLength) {
        m_maxLength = maxLength;
    }

    public LimitedTextField(String text, int maxLength) {
        m_maxLength = maxLength;
        setText(text);
    }

    @Override
    protected Document createDefaultModel() {
        return new PlainDocument() {
            private static final long serialVersionUID = 1L;

            @Override
            public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
                if (text == null) {
                    return;
                }
                String current = getText(0, getLength());
                String next = current.substring(0, offset) + text + current.substring(offset);
                if (isAcceptable(next)) {
                    super.insertString(offset, text, attributes);
                }
            }
        };
    }

    /** Whether the text may stand in the field. */
    protected boolean isAcceptable(String text) {
        return text.length() <= m_maxLength;
    }
}
