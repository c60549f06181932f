/*
 * Builds the context menu of the test environment folder, offering New Environment and Paste, and
 * runs the chosen command inside one DataAccess transaction. A new environment is put straight
 * into rename mode. Paste works on what the ScriptManager last copied, with the folder as target.
 * Any exception rolls the transaction back and is logged.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TestEnvFolderMenu extends JPopupMenu implements ActionListener
{
    private ScriptManager m_scriptManager;
    private TestEnvFolderWrapper m_testEnvFolderWrapper;

    private JMenuItem m_newTestEnv = null;
    private JMenuItem m_paste = null;  

    /**
     * Constructor
     */
    public TestEnvFolderMenu(ScriptManager scriptManager, TestEnvFolderWrapper testEnvFolderWrapper)
    {
        m_scriptManager = scriptManager;
        m_testEnvFolderWrapper = testEnvFolderWrapper;

        m_newTestEnv = new JMenuItem(Messages.MSG_COMPONENT_NEW_ENVIRONMENT_2, new ImageIcon(UIDefines.IMG_TESTENV_NEW));
        m_newTestEnv.addActionListener(this); add(m_newTestEnv);    
        addSeparator();

        ObjectWrapper primaryCopied = m_scriptManager.getPrimaryCopied();
        // Paste is enabled only for a copied test environment that is not deleted; anything else,
        // including nothing copied, yields a disabled generic Paste item.
        if (primaryCopied instanceof TestEnvWrapper 
                && !primaryCopied.getDataObject().isDeletedObject())
        {
            m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_ENVIRONMENT_2, new ImageIcon(UIDefines.IMG_TESTENV_PASTE));                        
        }
        else
        {
            m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_2, new ImageIcon(UIDefines.IMG_PASTE));                        
            m_paste.setEnabled(false);
        }
        m_paste.addActionListener(this); add(m_paste);
    }

    /**
     * The action handler performing the actual menu operations
     */
    public void actionPerformed(ActionEvent event)
    {
        // Determine the source component
        Object source = event.getSource();

        // Store data-access reference
        DataAccess dataAccess = m_scriptManager.getDataAccess();

        try
        {
            // Start the transaction
            dataAccess.beginTransaction(null);
            
            if (source.equals(m_newTestEnv))
            {
                dataAccess.setCurrentTransactionName("Create Test Environment");
                TestEnvWrapper addedTestEnvWrapper = m_testEnvFolderWrapper.newTestEnv();
                if (addedTestEnvWrapper != null)
                {
                    addedTestEnvWrapper.renameInTree();
                }
            }
            else if (source.equals(m_paste))
            {
                dataAccess.setCurrentTransactionName("Paste Test Environment");
                // pasteObjects targets the current selection, hence the folder is selected first.
                m_testEnvFolderWrapper.selectObject(); // Make selected before pasting
                m_scriptManager.pasteObjects();
            }

            // Commit the transaction
            dataAccess.commit();
        }
        catch (Exception ex)
        {
            // Undoes whatever the command did before it failed; no error dialog is shown to the
            // user.
            dataAccess.rollback();

            Log.error("TestEnvFolderMenu, Error: " + ex);
            ex.printStackTrace();
        }
    }
}
