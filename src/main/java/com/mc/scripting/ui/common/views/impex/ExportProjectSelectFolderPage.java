/*
 * First step of the export wizard, where the user picks a destination folder with a directory
 * chooser and the page decides whether to accept it. In an existing folder, if the target ZIP from
 * the model's getTargetFile is already there, the user must confirm an overwrite. A missing folder
 * needs a create confirmation and is then created with mkdirs. An accepted folder goes to the
 * model's updateSelectedFolder, which stores it, writes the path back through setFilePath and
 * marks this page complete. A declined prompt marks the page incomplete. init must run before
 * Browse is used, because the handlers rely on the model it stores.
 */
package com.mc.scripting.ui.common.views.impex;

import com.mc.common.resource.Messages;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;
import org.pietschy.wizard.PanelWizardStep;
import org.pietschy.wizard.WizardModel;

public class ExportProjectSelectFolderPage extends PanelWizardStep {

	private static final long serialVersionUID = 1L;
	
	private final JTextField m_filePath;
	private final JButton m_browseButton;
	/**
	 * Set by init. It must be set before Browse is clicked, because both getTargetFile and
	 * updateSelectedFolder are called through it.
	 */
	private ExportProjectWizardModel m_model;

	public ExportProjectSelectFolderPage() {
		
		JLabel filePathLabel = new JLabel("Select destination folder:");
		
		String msg = NLS.bind("NOTE : {0} project will take some time based on project data.", "Exporting");
		JLabel projectExportMsg = new JLabel(msg);
		ComponentUtils.makeItalics(projectExportMsg);
		
		m_filePath = new JTextField();
		// Read-only: the field only shows the folder the model has accepted, through setFilePath.
		m_filePath.setEditable(false);
		
		m_browseButton = new JButton(Messages.MSG_COMPONENT_BROWSE_2+"...");
		m_browseButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				handleBrowse();
			}
		});
		
		setName("Project archive");
    	// We have selection only, no actual data editing
    	setComplete(false);
    	
		setLayout(new MigLayout("fill", 
				"11[]7[]11", 
				"11[]7[]7[]push"));
		
		add(filePathLabel, "wrap, span 2, wrap");
		add(m_filePath, "growx");
		add(m_browseButton, "wmin button, wrap");
		add(projectExportMsg, "span, wrap");
		
		m_browseButton.requestFocusInWindow();
		
	}
	
	/**
	 * While the page is busy, Browse is disabled, so no new folder can be picked.
	 */
	public void setBusy(boolean busy) {
        super.setBusy(busy);

        m_browseButton.setEnabled(!busy);
    }
    
    public void init(WizardModel model) {
		super.init(model);

		m_model = (ExportProjectWizardModel) model; 
	}
  
    private void handleBrowse() {
        JFileChooser fileChooser = new JFileChooser();
        // Only directories can be chosen, one at a time, and the all-files filter is removed.
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        
        // Blocks until the chooser closes. Any result other than approval leaves the current
        // selection and completion state unchanged.
        int result = fileChooser.showDialog(this, Messages.MSG_COMPONENT_SELECT);
        
        if (result == JFileChooser.APPROVE_OPTION) {
        	File selectedFolder = fileChooser.getSelectedFile();
        	
            // This stays false unless one of the branches below accepts the folder. A false value
            // reaches handleFileChanged as null and clears completion. For example, if project "My
            // Project" already has My_Project.zip in the chosen folder and the user declines the
            // overwrite prompt, the value is false.
            boolean isSelectionMade = false;
        	if (selectedFolder != null) {
        		if (selectedFolder.exists()) {
        			
        			// The check is for the archive file inside the folder, not the folder itself,
        			// so an existing folder without that ZIP is accepted with no prompt.
        			File targetFile = m_model.getTargetFile(selectedFolder);
        			if (targetFile.exists()) {
        				// Overwrite into existing folder
                       	if (shouldOverwriteFile(targetFile)) {
                    		isSelectionMade = true;
                       	}
            		} else {
            			isSelectionMade = true;
            		}
            		
        		} else {
        			if (shouldCreateFolder(selectedFolder)) {
						// Any missing parent folders are created too, and the folder is then
						// treated as accepted.
						selectedFolder.mkdirs();
	            		isSelectionMade = true;
        			}
        		}
        	}
        	
        	handleFileChanged(isSelectionMade ? selectedFolder : null);
        }
    }

    /**
     * Shows a confirmation dialog owned by the enclosing Dialog and blocks until it is dismissed.
     * An interrupted wait counts as a refusal.
     */
    private boolean shouldCreateFolder(File folder) {
		AskConfirmationDialog askConfirmationDialog = new AskConfirmationDialog("Create New Folder", 
				ComponentUtils.findComponent(this, Dialog.class));
		
		askConfirmationDialog.setCaptionMessage("Would you like to create new folder?");
		askConfirmationDialog.setMessage(NLS.bind("Folder \"{0}\" does not exists. Would you like to create it and export project there?", folder.getAbsolutePath()));
		askConfirmationDialog.setOKCaption(Messages.MSG_COMPONENT_CREATE);
                
		askConfirmationDialog.showDialog();
		
		try {
			return askConfirmationDialog.waitUntilDisposeRequested();
		} catch (InterruptedException e) {
			return false;
		}
	}

    /**
     * Follows the same confirmation pattern as shouldCreateFolder. The message names the project
     * and the folder that holds the existing archive, which is the file's parent.
     */
    private boolean shouldOverwriteFile(File file) {
		AskConfirmationDialog askConfirmationDialog = new AskConfirmationDialog(Messages.MSG_COMPONENT_OVERWRITE_FILE_2, 
				ComponentUtils.findComponent(this, Dialog.class));
		
		askConfirmationDialog.setCaptionMessage(Messages.MSG_COMPONENT_OVERWRITE_EXISTING_FILE);
		askConfirmationDialog.setMessage(NLS.bind("{0} has been already exported into \"{1}\". Would you like to overwrite existing export?", m_model.getProjectName(), file.getParentFile().getName()));
		askConfirmationDialog.setOKCaption("Overwrite");
                
		askConfirmationDialog.showDialog();
		
		try {
			return askConfirmationDialog.waitUntilDisposeRequested();
		} catch (InterruptedException e) {
			return false;
		}
	}

	/**
	 * A null folder means the choice was rejected. Completion is cleared, but the folder stored in
	 * the model and the path shown on the page stay as they were.
	 */
	private void handleFileChanged(File selectedFolder) {
        
		if (selectedFolder != null) {
			m_model.updateSelectedFolder(selectedFolder);
		} else {
    		setComplete(false);
		}
    }
  
	/**
	 * Called back by the model from updateSelectedFolder once a folder is accepted.
	 */
	public void setFilePath(String absolutePath) {
		m_filePath.setText(absolutePath);
	}
	
}
