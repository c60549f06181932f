// Plain stand-in for the maker's studio host program: the common message and question dialogs over the main frame.
package com.mc.studio;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DialogCommon {

    private static final String s_TITLE = "Studio";
    private static final Dimension s_SCROLL_SIZE = new Dimension(500, 300);

    private final Component m_parent;

    public DialogCommon(Component parent) {
        m_parent = parent;
    }

    public void simpleMessage(String title, String message) {
        JOptionPane.showMessageDialog(m_parent, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public void simpleMessage(ImageIcon icon, String title, String message) {
        JOptionPane.showMessageDialog(m_parent, message, title, JOptionPane.INFORMATION_MESSAGE, icon);
    }

    public void errorMessage(String message) {
        errorMessage(s_TITLE, message);
    }

    public void errorMessage(String title, String message) {
        JOptionPane.showMessageDialog(m_parent, message, title, JOptionPane.ERROR_MESSAGE);
    }

    public void warningMessage(String message) {
        warningMessage(s_TITLE, message);
    }

    public void warningMessage(String title, String message) {
        JOptionPane.showMessageDialog(m_parent, message, title, JOptionPane.WARNING_MESSAGE);
    }

    /** A message with a long text shown in a scrolling area. */
    public void scrollMessage(ImageIcon icon, String title, String text) {
        scrollMessage(icon, title, text, s_SCROLL_SIZE);
    }

    public void scrollMessage(ImageIcon icon, String title, String text, Dimension size) {
        JTextArea area = new JTextArea(text);
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        JScrollPane scrollPane = new JScrollPane(area);
        scrollPane.setPreferredSize(size);
        JOptionPane.showMessageDialog(m_parent, new Object[] { title, scrollPane }, title,
                JOptionPane.INFORMATION_MESSAGE, icon);
    }

    /** Asks whether to go on; true for yes. */
    public boolean continueMessage(String message) {
        return ask(s_TITLE, message + "\n\nContinue?", JOptionPane.WARNING_MESSAGE);
    }

    /** Asks to confirm a deletion; true for yes. */
    public boolean deleteMessage(String message) {
        return ask("Delete", message, JOptionPane.WARNING_MESSAGE);
    }

    public boolean questionMessage(String message) {
        return questionMessage(s_TITLE, message);
    }

    public boolean questionMessage(String title, String message) {
        return ask(title, message, JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * Lets the user pick one of up to three options (null ones are left out) or cancel.
     *
     * @return the index of the option picked, or the number of options given for cancel
     */
    public int multiSelect(String title, String message, String option1, String option2, String option3) {
        List<String> options = new ArrayList<String>();
        for (String option : new String[] { option1, option2, option3 }) {
            if (option != null) {
                options.add(option);
            }
        }
        int count = options.size();
        options.add("Cancel");
        int choice = JOptionPane.showOptionDialog(m_parent, message, title, JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options.toArray(), options.get(0));
        return choice < 0 ? count : choice;
    }

    private boolean ask(String title, String message, int type) {
        return JOptionPane.showConfirmDialog(m_parent, message, title, JOptionPane.YES_NO_OPTION, type,
                (Icon) null) == JOptionPane.YES_OPTION;
    }
}
