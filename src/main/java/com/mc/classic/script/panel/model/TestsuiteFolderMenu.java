/*
 * Builds the right-click popup for a test-suite folder node and carries out its commands. The
 * constructor adds rename, new test suite, new folder and delete items with this menu as listener,
 * and actionPerformed matches the event source against the stored items. Rename goes straight to
 * the folder wrapper, while the other commands run inside one data-access transaction that is
 * opened unnamed, named by whichever branch runs, committed at the end, and rolled back and logged
 * on any exception.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.eclipse.osgi.util.NLS;

public class TestsuiteFolderMenu extends JPopupMenu implements ActionListener
{
  /* private members */
  private ObjectWrapperManager m_scriptManager= null;
  private ITestsuiteFolderWrapper m_folderWrapper= null;

  private JMenuItem m_rename= null; 

  private JMenuItem m_newScript= null;
  private JMenuItem m_newFolder= null;

  private JMenuItem m_cut= null;
  private JMenuItem m_copy= null;
  private JMenuItem m_paste= null;
  
  private JMenuItem m_delete= null;
  
  /**
   * Separators group the items as rename, then the two creation items, then delete.
   */
  public TestsuiteFolderMenu(ObjectWrapperManager scriptManager, ITestsuiteFolderWrapper folderWrapper)
  {
    m_scriptManager= scriptManager;
    m_folderWrapper= folderWrapper;
    
    // Rename
    m_rename= new JMenuItem(Messages.MSG_COMPONENT_RENAME_FOLDER, new ImageIcon(UIDefines.IMG_RENAME));
    m_rename.addActionListener(this);
    add(m_rename);
    addSeparator();

    // New Script, Folder
    m_newScript= new JMenuItem(Messages.MSG_COMPONENT_NEW_TEST_SUITE_2, new ImageIcon(UIDefines.IMG_TESTSUITE_NEW));
    m_newScript.addActionListener(this);
    add(m_newScript);

    m_newFolder= new JMenuItem(Messages.MSG_COMPONENT_NEW_FOLDER_3, new ImageIcon(UIDefines.IMG_FOLDER_NEW));
    m_newFolder.addActionListener(this);
    add(m_newFolder);

    // Delete
    addSeparator();
    m_delete= new JMenuItem(Messages.MSG_COMPONENT_DELETE_FOLDER, new ImageIcon(UIDefines.IMG_FOLDER_DELETE));
    m_delete.addActionListener(this);
    add(m_delete);
  }

  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();

    if (source.equals(m_rename))
    {
      m_folderWrapper.renameInTree();
    }
    else if (source.equals(m_copy))
    {
      m_scriptManager.copySelectedObjects();
    }
    else if (source.equals(m_cut))
    {
      m_scriptManager.cutSelectedObjects();
    }
    else
    {
      DataAccess dataAccess= m_scriptManager.getDataAccess();
      try{
        // Opened without a name because the branch chosen below supplies one.
        dataAccess.beginTransaction(null);
    
        if (source.equals(m_newScript)) {
          dataAccess.setCurrentTransactionName("Create Test Suite");
          // A created suite or folder goes straight into in-tree rename so the user can name it; a
          // null result skips that step.
          ScriptWrapper addedScriptWrapper= m_folderWrapper.newScript();
          if (addedScriptWrapper != null){
            addedScriptWrapper.renameInTree();
          }
        }
        else if (source.equals(m_newFolder)) {
          dataAccess.setCurrentTransactionName("Create Folder");
          TestsuiteFolderWrapper addedTestsuiteFolderWrapper= m_folderWrapper.newFolder();
          if (addedTestsuiteFolderWrapper != null){
            addedTestsuiteFolderWrapper.renameInTree();
          }
        }
        else if (source.equals(m_paste)) {
          dataAccess.setCurrentTransactionName("Paste Test Suite/Folder");
          // Select the folder to paste into
          m_folderWrapper.selectObject();
          // Paste into the folder
          m_scriptManager.pasteObjects();
        }
        else if (source.equals(m_delete)) {
          // NLS.bind substitutes the folder's name into the message's argument placeholder.
          String message1=NLS.bind(Messages.MSG_COMPONENT_DELETE_THE_FOLDER_0_2, m_folderWrapper.getName());
              
          // Deletion happens only after the user confirms; if the prompt is declined, the
          // still-unnamed transaction is committed with no changes.
          if (m_scriptManager.getMainFrame().getDialogCommon().deleteMessage(message1)){
            dataAccess.setCurrentTransactionName("Delete Folder");
            m_folderWrapper.deleteFolder();
          }
        }
        dataAccess.commit();
      }
      catch(Exception e2){
        // Rollback undoes whatever the branch did before failing, such as a half-created suite or
        // folder; the error is logged and not propagated.
        dataAccess.rollback();
        com.mc.common.Log.error("TestsuiteFolderMenu, Error: " + e2);
        e2.printStackTrace();
      }
    }
  }
}
