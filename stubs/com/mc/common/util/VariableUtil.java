// Stand-in for the maker's common library: script variable references ("%name%") in a text.
package com.mc.common.util;

public class VariableUtil {

    private String m_text;

    public VariableUtil(String text) {
        m_text = text;
    }

    /** True when the text holds a reference to the variable. */
    public boolean contains(String variable) {
        return m_text != null && variable != null && m_text.indexOf(reference(variable)) >= 0;
    }

    /** Replaces every reference to the variable by one to the new name and returns the new text. */
    public String rename(String variable, String newName) {
        if (m_text != null && variable != null && newName != null) {
            m_text = m_text.replace(reference(variable), reference(newName));
        }
        return m_text;
    }

    private static String reference(String variable) {
        return "%" + variable + "%";
    }
}
