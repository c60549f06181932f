/*
 * First import step, where the user picks a single ZIP archive that is passed straight to the
 * model's updateArchiveFile. init stores the model that the browse handler uses, and applyState
 * only checks that init has run. setFilePath and setBusy let callers outside the page update the
 * read-only path field and the busy state. Busy disables Browse and shows a processing label.
 */
package com.mc.scripting.ui.common.views.impex;

import com.mc.common.resource.Messages;
import com.mc.common.util.file.SimpleFileFilter;
import com.mc.ui.framework.components.labels.TinyBusyLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;
import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.PanelWizardStep;
import org.pietschy.wizard.WizardModel;

public class ImportProjectSelectArchive extends PanelWizardStep {

	private static final long serialVersionUID = 1L;
	private ImportProjectWizardModel m_model;
	private final JTextField m_filePath;
	private final JButton m_browseButton;
	/**
	 * Hidden until setBusy(true) shows it.
	 */
	private final TinyBusyLabel m_busyLabel;

	public ImportProjectSelectArchive() {
		
		JLabel filePathLabel = new JLabel("Select archived project:");
		
		String msg = NLS.bind("NOTE : {0} project will take some time based on project data.", "Importing");
		JLabel projectImportMsg = new JLabel(msg);
		ComponentUtils.makeItalics(projectImportMsg);
		
		m_filePath = new JTextField();
		// Read-only: the path is only shown through setFilePath.
		m_filePath.setEditable(false);
		
		m_busyLabel = new TinyBusyLabel();
		m_busyLabel.setText(Messages.MSG_COMPONENT_PROCESSING + "...");
		m_busyLabel.setVisible(false);
		
		m_browseButton = new JButton(Messages.MSG_COMPONENT_BROWSE_2+"...");
		m_browseButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				handleBrowse();
			}
		});
		
		setName("Project archive");
    	
		setLayout(new MigLayout("fill", 
				"11[]7[]11", 
				"11[]5[]11[]push"));
		
		add(filePathLabel, "wrap, span 2, wrap");
		add(m_filePath, "gap 9, growx");
		add(m_browseButton, "wmin button, wrap");
		add(projectImportMsg, "span, wrap");
		add(m_busyLabel, "alignx center, span 2, wrap");
		m_browseButton.requestFocusInWindow();
	}
	
	/**
	 * Leaving the step only requires that init has stored the model.
	 */
	public void applyState() throws InvalidStateException {
        if (m_model == null) {
            throw new InvalidStateException("Model not initialized");
        }
    }
	
	/**
	 * Busy disables Browse and shows the animated label. setBusy(false) reverses both.
	 */
	public void setBusy(boolean busy) {
        super.setBusy(busy);

        m_browseButton.setEnabled(!busy);
        m_busyLabel.setBusy(busy);
        m_busyLabel.setVisible(busy);
    }
    
    public void init(WizardModel model) {
		super.init(model);

		m_model = (ImportProjectWizardModel) model; 
	}
    
    private void handleBrowse() {
    	// Only .zip files are offered, and the all-files filter is removed so it cannot be picked
    	// instead.
    	FileFilter zipFilter = new SimpleFileFilter(new String[] {"zip"}, "Project archive (*.zip)");
    	
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.addChoosableFileFilter(zipFilter);

        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileFilter(zipFilter);
        fileChooser.setMultiSelectionEnabled(false);
        
        int result = fileChooser.showDialog(this, Messages.MSG_COMPONENT_SELECT);
        
        // A cancelled chooser or a null selection changes nothing.
        if (result == JFileChooser.APPROVE_OPTION) {
        	File selectedFile = fileChooser.getSelectedFile();
        	if (selectedFile != null) {
        		handleFileChanged(selectedFile);
        	}
        }
    }
    
	/**
	 * No existence or extension check is made here. The file reaches the model as chosen.
	 */
	private void handleFileChanged(File selectedFile) {	
    	m_model.updateArchiveFile(selectedFile);
    }  
    
	/**
	 * Only updates the shown path. It does not change what the model holds.
	 */
	public void setFilePath(String absolutePath) {
		m_filePath.setText(absolutePath);
	}
}
