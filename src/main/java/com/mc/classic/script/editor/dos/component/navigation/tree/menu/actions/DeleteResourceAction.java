/*
 * Menu action that deletes a resource bundle from the tree after a Yes/No warning dialog that
 * names the resource.
 */
package com.mc.classic.script.editor.dos.component.navigation.tree.menu.actions;

import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceBundleWrapper;
import com.mc.common.Log;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Deletes the resource after the user confirms.
 */
public class DeleteResourceAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    private final ResourceBundleWrapper m_resourceBundleWrapper;

    public DeleteResourceAction(ResourceBundleWrapper resourceBundleWrapper) {
        super("Delete Resource");
        m_resourceBundleWrapper = resourceBundleWrapper;
    }

    public void actionPerformed(ActionEvent event) {
        // Choosing No or closing the dialog returns without deleting; only YES_OPTION goes on.
        if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(m_resourceBundleWrapper.getMainFrame(),
                "Are you sure you want to delete the resource \"" + m_resourceBundleWrapper.getResourceBundle().getName() + "\"?",
                "Confirm Delete", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)) {
            return;
        }
        try {
            // A runtime failure while deleting is only logged, so the command ends with no message
            // to the user.
            m_resourceBundleWrapper.deleteResource();
        } catch (RuntimeException ex) {
            Log.error(ex);
        }
    }
}
