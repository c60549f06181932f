// Stand-in for the maker's classic UI library: simple HTML help window.
package com.mc.classic.ui.components.dialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.io.IOException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class SimpleHTMLHelp {

    /** Opens a non-modal window showing the HTML page at the URL (or a note when it is missing). */
    public static void ShowHelp(String title, URL page, Component parent) {
        Window owner = parent instanceof Window ? (Window) parent
                : parent != null ? SwingUtilities.getWindowAncestor(parent) : null;
        JDialog dialog = new JDialog(owner, title);
        JEditorPane pane = new JEditorPane();
        pane.setEditable(false);
        try {
            if (page == null) {
                throw new IOException("no help page");
            }
            pane.setPage(page);
        } catch (IOException e) {
            pane.setContentType("text/html");
            pane.setText("<html><body><p>The help page could not be opened.</p></body></html>");
        }
        dialog.getContentPane().add(new JScrollPane(pane));
        dialog.setSize(new Dimension(600, 500));
        dialog.setLocationRelativeTo(parent);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
    }
}
