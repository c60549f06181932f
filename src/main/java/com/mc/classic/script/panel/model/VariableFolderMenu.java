/*
 * Context menu for the variables folder, with one item to create a variable and one to paste. The
 * paste item's label and enabled state are fixed when the menu is built, from the ScriptManager's
 * primary copied object. Each action runs in one named DataAccess transaction that commits on
 * success and rolls back on any exception.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.common.Log;
import com.mc.common.RollbackException;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class VariableFolderMenu extends JPopupMenu implements ActionListener {
    private ScriptManager m_scriptManager;
    private VariableFolderWrapper m_variableFolderWrapper;

    private JMenuItem m_newVariable     = null;
    private JMenuItem m_paste           = null;

    public VariableFolderMenu(ScriptManager scriptManager, VariableFolderWrapper variableFolderWrapper) {
        m_scriptManager = scriptManager;
        m_variableFolderWrapper = variableFolderWrapper;
        m_newVariable = new JMenuItem(Messages.MSG_COMPONENT_NEW_VARIABLE_2, new ImageIcon(UIDefines.IMG_VARIABLE_NEW));
        m_newVariable.addActionListener(this);
        this.add(m_newVariable);

        addSeparator();

        ObjectWrapper primaryCopied = m_scriptManager.getPrimaryCopied();

        // Only a copied VariableWrapper gives a live paste item; anything else, including nothing
        // copied, gives a disabled generic Paste item.
        if(primaryCopied instanceof VariableWrapper)
            m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_VARIABLE_2, new ImageIcon(UIDefines.IMG_VARIABLE_PASTE));
        else {
            m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_2, new ImageIcon(UIDefines.IMG_PASTE));
            m_paste.setEnabled(false);
        }

        m_paste.addActionListener(this);
        this.add(m_paste);
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        DataAccess dataAccess = m_scriptManager.getDataAccess();

        try {
            dataAccess.beginTransaction(null);

            if(source.equals(m_newVariable)) {
                dataAccess.setCurrentTransactionName("Create Variable");
                VariableWrapper addedVariableWrapper = m_variableFolderWrapper.newVariable();

                if(addedVariableWrapper != null)
                    addedVariableWrapper.renameInTree();
            }
            else if(source.equals(m_paste)) {
                dataAccess.setCurrentTransactionName("Paste Variable");
                // The folder is selected before pasteObjects, which runs on the manager and not on
                // the folder.
                m_variableFolderWrapper.selectObject();
                m_scriptManager.pasteObjects();
            }

            dataAccess.commit();
        }
        catch (RollbackException ex) {
            // A RollbackException is rolled back without logging; other exceptions are rolled back
            // and also logged and printed.
            dataAccess.rollback();
        }
        catch(Exception ex) {
            dataAccess.rollback();
            Log.error("VariableFolderMenu, Error: " + ex);
            ex.printStackTrace();
        }
    }
}
