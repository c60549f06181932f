/*
 * Builds the right-click popup for a single test environment node in the script tree and carries
 * out its commands. The constructor creates rename, cut, copy, delete and properties items and
 * registers this menu as each item's listener, so actionPerformed finds the clicked item by
 * comparing the event source with the stored fields. Rename goes to the wrapper's in-tree editor,
 * cut and copy go to the script manager, properties opens a property dialog, and delete runs
 * inside a data-access transaction.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.ui.components.property.PropertyDialog2;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TestEnvMenu extends JPopupMenu implements ActionListener
{
  /* private members */
  private ScriptManager m_scriptManager= null;
  private TestEnvWrapper m_testEnvWrapper= null;

  private JMenuItem m_rename= null; 

  private JMenuItem m_cut= null;
  private JMenuItem m_copy= null;
  
  private JMenuItem m_delete= null;
  private JMenuItem m_properties= null;
  

  /**
   * The manager and wrapper are kept for later clicks; separators split the items into rename,
   * clipboard, delete and properties groups.
   */
  public TestEnvMenu(ScriptManager scriptManager, TestEnvWrapper testEnvWrapper)
  {
    m_scriptManager= scriptManager;
    m_testEnvWrapper= testEnvWrapper;
    
    // Rename
    m_rename= new JMenuItem(Messages.MSG_COMPONENT_RENAME_ENVIRONMENT, new ImageIcon(UIDefines.IMG_RENAME));
    m_rename.addActionListener(this);
    add(m_rename);
    addSeparator();

    // Cut and copy
    m_cut= new JMenuItem(Messages.MSG_COMPONENT_CUT_ENVIRONMENT, new ImageIcon(UIDefines.IMG_TESTENV_CUT));
    m_cut.addActionListener(this);
    add(m_cut);
    m_copy= new JMenuItem(Messages.MSG_COMPONENT_COPY_ENVIRONMENT, new ImageIcon(UIDefines.IMG_TESTENV_COPY));
    m_copy.addActionListener(this);
    add(m_copy);
    addSeparator();
    
    // Delete, Properties
    m_delete= new JMenuItem(Messages.MSG_COMPONENT_DELETE_ENVIRONMENT, new ImageIcon(UIDefines.IMG_TESTENV_DELETE));
    m_delete.addActionListener(this);
    add(m_delete);
    addSeparator();
    m_properties= new JMenuItem(Messages.MSG_COMPONENT_PROPERTIES_7, new ImageIcon(UIDefines.IMG_TESTENV_PROPS));
    m_properties.addActionListener(this);
    add(m_properties);
  }

  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();

    // Branches are tested in order; a source matching none of the first four falls through to the
    // transactional branch, which among the created items can only be the delete item.
    if (source.equals(m_rename))
    {
      m_testEnvWrapper.renameInTree();
    }
    else if (source.equals(m_cut))
    {
      // Cut and copy take no argument, so they act on whatever the manager currently has selected
      // rather than on m_testEnvWrapper directly.
      m_scriptManager.cutSelectedObjects();
    }
    else if (source.equals(m_copy))
    {
      m_scriptManager.copySelectedObjects();
    }
    else if (source.equals(m_properties))
    {
      // The dialog edits the wrapped environment through the pages the wrapper builds: one page
      // per variable value, followed by an object-info page.
      PropertyDialog2 propertyDialog= new PropertyDialog2(m_scriptManager.getMainFrame(), 
                                                          m_testEnvWrapper.getTestEnv(),
                                                          com.mc.common.resource.Messages.MSG_COMPONENT_TEST_ENVIRONMENT_PROPERTIES,
                                                          null, 
                                                  m_testEnvWrapper.getPropertyPages());
      propertyDialog.centerInParent();
      propertyDialog.setVisible(true);
    }
    else
    {
      // Deletion runs in a transaction so a failure rolls back any partial change; the exception
      // is logged and not rethrown, so the click simply ends.
      DataAccess dataAccess= m_scriptManager.getDataAccess();
      try{
        dataAccess.beginTransaction("Delete Test Environmet");
    
        if (source.equals(m_delete)) {
          m_testEnvWrapper.deleteTestEnv();
        }
        
        dataAccess.commit();
      }
      catch(Exception e2){
        dataAccess.rollback();
        com.mc.common.Log.error("TestEnvMenu, Error: " + e2);
        e2.printStackTrace();
      }
    }
  }
}
