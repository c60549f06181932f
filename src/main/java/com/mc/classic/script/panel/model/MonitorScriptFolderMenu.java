/*
 * Builds the right-click popup for a monitor script folder node and carries out its items: new
 * monitor script, new subfolder, import of an exported XML script, and paste. Creation and paste
 * run inside a DataAccess transaction that this menu begins and commits. For import, this menu
 * neither begins nor commits a transaction. New scripts and folders get renameInTree right after
 * creation. Any exception is logged after a rollback.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.file.SimpleFileFilter;
import com.mc.common.util.product.SecurityRole;
import com.mc.obmodel.DataAccess;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

@SuppressWarnings("serial")
public class MonitorScriptFolderMenu extends JPopupMenu implements ActionListener {
   private ScriptManager m_scriptManager;
   private MonitorScriptFolderWrapper m_monitorScriptFolderWrapper;

   private JMenuItem m_newMonitorScript = null;
   private JMenuItem m_importMonitorScript = null;
   private JMenuItem m_paste           = null;
   private JMenuItem m_newFolder       = null;
   
   public MonitorScriptFolderMenu(ScriptManager scriptManager, MonitorScriptFolderWrapper monitorScriptFolderWrapper) {
      super();
      
      m_scriptManager = scriptManager;
      m_monitorScriptFolderWrapper = monitorScriptFolderWrapper;
      
      m_newMonitorScript = new JMenuItem(Messages.MSG_COMPONENT_NEW_MONITOR_SCRIPT_2, new ImageIcon(UIDefines.IMG_MONITOR_SCRIPT_NEW));
      m_newMonitorScript.addActionListener(this);
      add(m_newMonitorScript);
      // Only the new-script item depends on the script write role; new folder, import and paste do
      // not check it.
      m_newMonitorScript.setEnabled(SecurityRole.isScriptWriteEnabled(m_scriptManager.getDataAccess().getMuser()));

      m_newFolder = new JMenuItem(Messages.MSG_COMPONENT_NEW_FOLDER_3, new ImageIcon(UIDefines.IMG_FOLDER_NEW));
      m_newFolder.addActionListener(this);
      add(m_newFolder);
      addSeparator();
      
      // Import Monitor Script
      m_importMonitorScript = new JMenuItem(Messages.MSG_COMPONENT_IMPORT_MONITOR_SCRIPT, new ImageIcon(UIDefines.IMG_SCRIPT_IMPORT));
      m_importMonitorScript.addActionListener(this);
      add(m_importMonitorScript);
      addSeparator();

      // The paste item's label and icon follow the manager's primary copied object: an
      // incompatible copy gets a disabled generic paste, a script wrapper gets paste-script, and a
      // script folder wrapper gets paste-folder.
      ObjectWrapper copiedObject = m_scriptManager.getPrimaryCopied();

      if (!monitorScriptFolderWrapper.checkPasteCompatibility(copiedObject)) {
         m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_2, new ImageIcon(UIDefines.IMG_PASTE));
         m_paste.setEnabled(false);
      } else if (copiedObject instanceof ScriptWrapper) {
         m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_MONITOR_SCRIPT_2, new ImageIcon(UIDefines.IMG_SCRIPT_PASTE));
      } else if (copiedObject instanceof ScriptFolderWrapper) {
         m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_FOLDER_3, new ImageIcon(UIDefines.IMG_FOLDER_PASTE));
      }

      m_paste.addActionListener(this);
      add(m_paste);

   }
   
   public void actionPerformed(ActionEvent evt) {
      Object source = evt.getSource();
      DataAccess dataAccess = m_scriptManager.getDataAccess();
      try {
         // Import is left out here, so only the other items begin a transaction, and the matching
         // check below commits only for them.
         if(!source.equals(m_importMonitorScript)) {
            dataAccess.beginTransaction(null);
         }
         if (source.equals(m_newMonitorScript)) {
            dataAccess.setCurrentTransactionName("Create Monitor Script");
            MonitorScriptWrapper addedMonitorScriptWrapper = m_monitorScriptFolderWrapper.newMonitorScript();

            // A null wrapper means nothing was created, so the rename step is skipped.
            if (addedMonitorScriptWrapper != null) {
               addedMonitorScriptWrapper.renameInTree();
            }
         } else if (source.equals(m_newFolder)) {
            dataAccess.setCurrentTransactionName("Create Monitor Script Folder");
            ScriptFolderWrapper addedScriptFolderWrapper = m_monitorScriptFolderWrapper.newFolder();

            if (addedScriptFolderWrapper != null) {
               addedScriptFolderWrapper.renameInTree();
            }
         } else if (source.equals(m_paste)) {
            dataAccess.setCurrentTransactionName("Paste Monitor Script");
            // Selecting the folder first makes it the target that the manager's pasteObjects
            // pastes into.
            m_monitorScriptFolderWrapper.selectObject();
            m_scriptManager.pasteObjects();
        } else if (source.equals(m_importMonitorScript)) {
          
          File fImport = selectImportFile();
          // A null file means the chooser was cancelled or failed; the method returns with no
          // transaction opened.
          if(fImport == null) {
            return;
          }
          // A typed name that does not exist on disk gets an error dialog and no import attempt.
          if(!fImport.exists() == true ) {
            JOptionPane.showMessageDialog(m_monitorScriptFolderWrapper.getMainFrame(),  
                Messages.MSG_COMPONENT_SCRIPT_IS_NOT_LOCATED_IN_THE_SPECIFIED_LOCATION_3, 
                Messages.MSG_COMPONENT_IMPORT_MONITOR_SCRIPT_3,
                JOptionPane.ERROR_MESSAGE);
              return;
          }
          
          dataAccess.setCurrentTransactionName("Import Script");
          m_monitorScriptFolderWrapper.importScript(fImport);
        } 
        if(!source.equals(m_importMonitorScript)) {
          dataAccess.commit();
        }
      } catch (Exception ex) {
         // Rollback runs for any exception, including one thrown on the import path.
         dataAccess.rollback();
         Log.error("MonitorScriptFolderMenu, Error: " + ex);
         ex.printStackTrace();
      }
   }
   
   /**
    * Returns the chosen file, or null when the user cancels or the dialog reports an error.
    */
   private File selectImportFile() {
     JFileChooser fcImportScript = new JFileChooser();
     // The .xml filter is preselected, but the all-files filter stays available, so a file with
     // any extension can be chosen.
     SimpleFileFilter sf = new SimpleFileFilter(new String[]{".xml"}, "Exported Script File");

     fcImportScript.setAcceptAllFileFilterUsed(true);
     fcImportScript.setFileFilter(sf);

     int nResponse = fcImportScript.showOpenDialog(m_monitorScriptFolderWrapper.getMainFrame());
     File fileImportScript = fcImportScript.getSelectedFile();

     // The selected file is read before this check and discarded on cancel or error.
     if (nResponse == JFileChooser.CANCEL_OPTION || nResponse == JFileChooser.ERROR_OPTION) {
       return null;
     } 
     return fileImportScript;
   }
}
