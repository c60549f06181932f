/*
 * Context menu for the root test-suite folder, offering a new test suite or a new folder. Each
 * choice runs inside one DataAccess transaction that is named after the action. The menu passes
 * the create request to the TestsuitesFolderWrapper, then calls renameInTree on the node it gets
 * back. Any exception rolls the transaction back and is logged.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TestsuitesFolderMenu extends JPopupMenu implements ActionListener {
    private ObjectWrapperManager m_scriptManager;
    private TestsuitesFolderWrapper m_folderWrapper;

    private JMenuItem m_newScript       = null;
    private JMenuItem m_newFolder       = null;
    private JMenuItem m_paste           = null;

    /**
     * The manager supplies the DataAccess used for transactions; the folder wrapper receives the
     * create requests.
     */
    public TestsuitesFolderMenu(ObjectWrapperManager scriptManager, TestsuitesFolderWrapper folderWrapper) {
        m_scriptManager = scriptManager;
        m_folderWrapper = folderWrapper;
        m_newScript = new JMenuItem(Messages.MSG_COMPONENT_NEW_TEST_SUITE_2, new ImageIcon(UIDefines.IMG_TESTSUITE_NEW));
        m_newScript.addActionListener(this);
        this.add(m_newScript);

        m_newFolder = new JMenuItem(Messages.MSG_COMPONENT_NEW_FOLDER_3, new ImageIcon(UIDefines.IMG_FOLDER_NEW));
        m_newFolder.addActionListener(this);
        this.add(m_newFolder);
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        DataAccess dataAccess = m_scriptManager.getDataAccess();

        try {
            // Opened before any change, so the create steps inside the try commit or roll back as
            // one unit.
            dataAccess.beginTransaction(null);
        if(source.equals(m_newScript)) {
            dataAccess.setCurrentTransactionName("Create Test Suite");

            // newTestsuite has already added and selected the node by the time renameInTree is
            // called on it.
            ScriptWrapper addedScriptWrapper = m_folderWrapper.newTestsuite();
            if(addedScriptWrapper != null)
                addedScriptWrapper.renameInTree();
        }
        else if(source.equals(m_newFolder)) {
            dataAccess.setCurrentTransactionName("Create Folder");
            TestsuiteFolderWrapper addedTestsuiteFolderWrapper = m_folderWrapper.newFolder();

            if(addedTestsuiteFolderWrapper != null)
                addedTestsuiteFolderWrapper.renameInTree();
            }
        else if(source.equals(m_paste)) {
            dataAccess.setCurrentTransactionName("Paste Test Suite/Folder");
            m_folderWrapper.selectObject();

            m_scriptManager.pasteObjects();
            }
            dataAccess.commit();
        }
        catch(Exception ex) {
            // Rolls back whichever step threw, so a half-finished create is not committed.
            dataAccess.rollback();
            Log.error("TestsuitesFolderMenu, Error: " + ex);
            ex.printStackTrace();
        }
    }
}
