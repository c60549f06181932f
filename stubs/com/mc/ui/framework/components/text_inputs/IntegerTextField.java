// Stand-in for the framework's field that takes whole numbers, optionally negative, of at most a number of digits.
package com.mc.ui.framework.components.text_inputs;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/** Typing anything that would not make a whole number is refused. */
public class IntegerTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    protected boolean m_allowsNegative;
    protected int maxDigits = 9;
    private boolean m_startFromOne;

    public IntegerTextField() {
        this(false);
    }

    public IntegerTextField(boolean allowsNegative) {
        m_allowsNegative = allowsNegative;
    }

    public IntegerTextField(int value) {
        this(value, false);
    }

    public IntegerTextField(int value, boolean allowsNegative) {
        m_allowsNegative = allowsNegative;
        setIntegerValue(value);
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

    /** Whether the text may stand in the field: digits, led by a minus when negatives are allowed. */
    protected boolean isAcceptable(String text) {
        String digits = m_allowsNegative && text.startsWith("-") ? text.substring(1) : text;
        return digits.matches("\\d*") && digits.length() <= maxDigits;
    }

    public void setMaxDigits(int maxDigits) {
        this.maxDigits = maxDigits;
    }

    /** Whether the smallest value is 1 (as for an index counted from one). */
    public void setStartFromOne(boolean startFromOne) {
        m_startFromOne = startFromOne;
    }

    /** The value, or null while the field is empty. */
    public Integer getIntegerValue() {
        String text = getText().trim();
        if (text.isEmpty() || text.equals("-")) {
            return m_startFromOne ? Integer.valueOf(1) : null;
        }
        long value = Long.parseLong(text);
        if (m_startFromOne && value < 1) {
            value = 1;
        }
        return Integer.valueOf((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value)));
    }

    /** The value, 0 (or 1 when counting from one) while the field is empty. */
    public int intValue() {
        Integer value = getIntegerValue();
        return value == null ? 0 : value.intValue();
    }

    public void setIntegerValue(Integer value) {
        setText(value == null ? "" : value.toString());
    }

    public void setIntegerValue(int value) {
        setIntegerValue(Integer.valueOf(value));
    }
}
