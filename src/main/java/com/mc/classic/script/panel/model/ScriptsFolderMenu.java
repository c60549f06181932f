/*
 * Builds the right-click menu of the top-level scripts folder and runs the chosen command. The
 * constructor creates New Script, New Folder, Import Script and Paste items. It asks the
 * ScriptManager for its copied object to decide whether Paste is usable and how it is labelled.
 * actionPerformed wraps script creation, folder creation and paste each in one DataAccess
 * transaction, committed on success and rolled back on any exception. Import instead asks for a
 * file and hands it to the folder wrapper without opening a transaction here.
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

public class ScriptsFolderMenu extends JPopupMenu implements ActionListener
{
    /**
     * Supplies the data access and the copied wrappers; m_folderWrapper is the node that new and
     * pasted objects go under.
     */
    private ScriptManager m_scriptManager;
    private ScriptsFolderWrapper m_folderWrapper;

    private JMenuItem m_newScript = null;
    private JMenuItem m_newFolder = null;
    private JMenuItem m_ImportScript = null;
    private JMenuItem m_paste = null;  

    /**
     * Constructor
     */
    public ScriptsFolderMenu(ScriptManager scriptManager, ScriptsFolderWrapper folderWrapper)
    {
        m_scriptManager = scriptManager;
        m_folderWrapper = folderWrapper;

        m_newScript = new JMenuItem(Messages.MSG_COMPONENT_NEW_SCRIPT_3, new ImageIcon(UIDefines.IMG_SCRIPT_NEW));
        m_newScript.addActionListener(this); add(m_newScript);
        // New Script is enabled only when the current user's security role allows writing scripts.
        m_newScript.setEnabled(SecurityRole.isScriptWriteEnabled(m_scriptManager.getDataAccess().getMuser()));

        m_newFolder = new JMenuItem(Messages.MSG_COMPONENT_NEW_FOLDER_3, new ImageIcon(UIDefines.IMG_FOLDER_NEW));
        m_newFolder.addActionListener(this); add(m_newFolder);
        addSeparator();

        m_ImportScript = new JMenuItem(Messages.MSG_COMPONENT_IMPORT_SCRIPT, new ImageIcon(UIDefines.IMG_SCRIPT_IMPORT));
        m_ImportScript.addActionListener(this); add(m_ImportScript);
        addSeparator();
				
        // The label tells what will be pasted: a compatible script or script folder gets its own
        // label, and other accepted objects such as test environments get the generic one. An
        // incompatible object, or nothing copied, gives a disabled generic Paste.
        ObjectWrapper primaryCopied = m_scriptManager.getPrimaryCopied();
        if (folderWrapper.checkPasteCompatibility(primaryCopied))
        {
            if (primaryCopied instanceof ScriptWrapper)
            {
                m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_SCRIPT_2, new ImageIcon(UIDefines.IMG_SCRIPT_PASTE));
            }
            else if (primaryCopied instanceof ScriptFolderWrapper)
            {
                m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_FOLDER_3, new ImageIcon(UIDefines.IMG_FOLDER_PASTE));
            }
            else
            {
                m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_2, new ImageIcon(UIDefines.IMG_PASTE));
            }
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

        // The transaction is opened before any change so that the commit below, or the rollback in
        // the catch, covers everything the chosen command did.
        try
        {
            // Script import does not begin or commit a transaction
            if (!source.equals(m_ImportScript))
            {
                // Start the transaction
                dataAccess.beginTransaction(null);
            }
            
            if (source.equals(m_newScript))
            {
                dataAccess.setCurrentTransactionName("Create Script");
                // The new script enters in-place rename right away so the user can name it.
                ScriptWrapper addedScriptWrapper = m_folderWrapper.newScript();
                if (addedScriptWrapper != null)
                {
                    addedScriptWrapper.renameInTree();
                }
            }
            else if (source.equals(m_newFolder))
            {
                dataAccess.setCurrentTransactionName("Create Script Folder");
                ScriptFolderWrapper addedScriptFolderWrapper = m_folderWrapper.newFolder();
                if (addedScriptFolderWrapper != null)
                {
                    addedScriptFolderWrapper.renameInTree();
                }
            }
            else if (source.equals(m_paste))
            {
                dataAccess.setCurrentTransactionName("Paste Script/Folder");
                // pasteObjects works on the current selection, so this folder is selected first to
                // become the paste target.
                m_folderWrapper.selectObject(); // Make selected before pasting
                m_scriptManager.pasteObjects();
            }
            else if (source.equals(m_ImportScript))
            {
                File fImport = selectImportFile();
                // A cancelled or failed file dialog ends the command with nothing changed.
                if (fImport == null) return;

                // A typed file name need not exist; in that case an error dialog is shown and
                // nothing is imported.
                if (!fImport.exists())
                {
                    JOptionPane.showMessageDialog(  m_folderWrapper.getMainFrame(), 
                                                    Messages.MSG_COMPONENT_SCRIPT_IS_NOT_LOCATED_IN_THE_SPECIFIED_LOCATION_4,
                                                    Messages.MSG_COMPONENT_IMPORT_MONITOR_SCRIPT_4, 
                                                    JOptionPane.ERROR_MESSAGE);                                              
                    return;                                              
                }                                                  
                
                dataAccess.setCurrentTransactionName("Import Script");
                m_folderWrapper.importScript(fImport);
            }
            
            // Script import does not begin or commit a transaction
            if (!source.equals(m_ImportScript))
            {
                // Commit the transaction
                dataAccess.commit();
            }
        }
        catch (Exception ex)
        {
            // Any exception from the chosen command is undone through rollback and then logged; no
            // error dialog is shown to the user.
            dataAccess.rollback();

            Log.error("ScriptFolderMenu, Error: " + ex);
            ex.printStackTrace();
        }
    }
    
    
    /** Opens import file selection dialog, returns File object to 
     * xml file selected by user
     */
    private File selectImportFile()
    {
        // The .xml filter is preselected, but the all-files filter stays available, so other file
        // types can still be picked.
        JFileChooser fcImportScript = new JFileChooser();
        SimpleFileFilter sf = new SimpleFileFilter(new String[]{".xml"}, 
                                 Messages.MSG_COMPONENT_EXPORTED_SCRIPT_FILE);
        fcImportScript.setAcceptAllFileFilterUsed(true);
        fcImportScript.setFileFilter(sf);
        
        int nResponse = fcImportScript.showOpenDialog(m_folderWrapper.getMainFrame());
        File fileImportScript = fcImportScript.getSelectedFile();
        
        // Only cancel and error map to null; an approved choice returns the selected file, which
        // may name a file that does not exist, hence the exists check in actionPerformed.
        if (nResponse == JFileChooser.CANCEL_OPTION || nResponse == JFileChooser.ERROR_OPTION)
        {
            return null;            
        }
        
        return fileImportScript;        
    }
}
