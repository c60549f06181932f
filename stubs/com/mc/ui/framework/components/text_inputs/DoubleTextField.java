// Stand-in for the framework's field that takes decimal numbers.
package com.mc.ui.framework.components.text_inputs;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class DoubleTextField extends JTextField {

    private static final long serialVersionUID = 1L;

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
                if (next.matches("-?\\d*\\.?\\d*")) {
                    super.insertString(offset, text, attributes);
                }
            }
        };
    }

    /** The value, or null while the field holds no number. */
    public Double doubleValue() {
        String text = getText().trim();
        if (text.isEmpty() || text.equals("-") || text.equals(".") || text.equals("-.")) {
            return null;
        }
        return Double.valueOf(text);
    }

    public void setDoubleValue(Double value) {
        setText(value == null ? "" : value.toString());
    }
}
