/*
 * Shows a modal folder tree for one project and returns the chosen folder path. promptSelection
 * blocks its caller on a latch, and dispose counts the latch down, whether the dialog closes
 * through Cancel or through an accepted selection. initializeFolders must run first: it stores the
 * project and path element index, then walks the project file system from "/". During the walk it
 * adds each folder under the normalized root that the project does not track. A selection is
 * accepted only if the project does not track that folder. The new-folder button blocks on the
 * nested CreateFolderDialog's own latch, then adds the cleaned-up name below the selected folder
 * in the tree and selects it.
 */
package com.mc.scripting.ui.common.views.components.dialogs;

import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.components.trees.FolderTree;
import com.mc.scripting.ui.common.views.components.trees.TreeEventListener;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.components.dialogs.ViewMessageDialog;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.CountDownLatch;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SelectFolderDialog extends DialogBase {

	private static final long serialVersionUID = 1L;
	
	private final ScriptingContext m_context;
	private final JLabel m_titleLabel;
	private final FolderTree m_folderTree;
	private final JButton m_okButton;
	private final JButton m_newFolderButton;
	
	/**
	 * Non-null only while promptSelection is waiting; a second prompt in that time is rejected.
	 */
	private CountDownLatch m_promptLatch = null;
	/**
	 * Set by setSelectedFolder and overwritten when a selection is accepted; promptSelection does
	 * not clear it, so closing through Cancel returns the preset or earlier value.
	 */
	private String m_selectedFolder = null;
	
	/**
	 * Null until initializeFolders runs; isRestrictedFolder reads it, and handleNewFolderRequested
	 * throws while it is null.
	 */
	private ProjectModel m_project = null;
	/**
	 * Default 4 matches the value the one-argument initializeFolders passes.
	 */
	private int m_pathElementIndex = 4;

	/**
	 * The constructor. 
	 * 
	 * @param context
	 *        The scripting context
	 * @param rootPath
	 * 		  The root path
	 */
	public SelectFolderDialog(ScriptingContext context, String rootPath) {
		super(context.getMainFrame(), "", true);
		m_context = context;
		
		// Initialize title
		m_titleLabel = new JLabel();
		ComponentUtils.makeBold(m_titleLabel);
		
		// Initialize the tree
		m_folderTree = new FolderTree(m_context.getMainFrame(), rootPath);
		m_folderTree.setBorder(BorderFactory.createEmptyBorder(3, 2, 0, 0));
		// A selection request tries to accept the current folder; a focus change only refreshes
		// the button states.
		m_folderTree.setTreeEventListener(new TreeEventListener() {

			@Override
			public void selectionRequest() {
				handleSelectionRequested();
			}

			@Override
			public void focusChange() {
				handleFocusedChange();
			}
		});
		JScrollPane treeWrapper = new JScrollPane(m_folderTree);

		// Initialize bottom bar
		m_okButton = new JButton(Messages.MSG_COMPONENT_SELECT_20);
		m_okButton.setEnabled(false);
		m_okButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				handleSelectionRequested();
			}
		});
		m_newFolderButton = new JButton(Messages.MSG_COMPONENT_NEW_FOLDER_5);
		// Stays disabled until a folder is selected, because the new folder is placed beneath the
		// selection.
		m_newFolderButton.setEnabled(false);
		m_newFolderButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				try {
					handleNewFolderRequested(m_folderTree.getSelectedFolder());
					
				} catch (InterruptedException e) {
					// An interruption is only logged, and the dialog stays open.
					Log.error("New folder wait interrupted", e);
				}
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				// Cancel stores no selection; dispose still releases a waiting promptSelection.
				dispose();
			}
		});
		
		// Layout the dialog
		JPanel buttonBar = new JPanel(new MigLayout("fill", "0[left]30push[]5[]0", "0[center]0"));
		buttonBar.add(m_newFolderButton, "");
		buttonBar.add(m_okButton, "tag ok");
		buttonBar.add(cancelButton, "tag cancel");
		
		setLayout(new MigLayout("fill", "10[left]10", "10[]5[]10[]10"));
		add(m_titleLabel, "wrap");
		add(treeWrapper, "grow, wmin 230px, hmin 280px, wrap");
		add(buttonBar, "growx");
	}
	
	/**
	 * Initializes the folders to show.
	 * 
	 * @param project
	 *        The project
	 */
	public void initializeFolders(ProjectModel project) {
		// Uses "/" as the root and 4 as the path element index.
		initializeFolders(project, "/", 4);
	}
	
	/**
	 * Initializes the folders to show.
	 * Folders below the root folder that are not tracked by the project are added.
	 * 
	 * @param project
	 *        The project
	 * @param rawRootFolder
	 * 		  The root folder
	 * @param pathElementIndex
	 *        Index in the path that shows what part of the path to display
	 */
	public void initializeFolders(ProjectModel project, String rawRootFolder, int pathElementIndex) {
		
		// Validate input
		if (project == null) { 
			throw new IllegalArgumentException("No project specified");
		}
		if (rawRootFolder == null) {
			throw new IllegalArgumentException("No root folder specified");
		}
		if (pathElementIndex < 0) {
			throw new IllegalArgumentException("Invalid path element index: " + pathElementIndex);
		}
		// Stored before addFolders because isRestrictedFolder reads m_project during the walk.
		m_project = project;
		m_pathElementIndex = pathElementIndex;
		
		// Retrieve all files in the project
		FolderObject fsRoot = project.getFileSystem().getFolder("/");
		// Normalized so that the startsWith check in addFolders compares paths of one format.
		String rootPath = NameUtils.getNormalizedPath(rawRootFolder);
		
		// Provide all folders within the root
		addFolders(fsRoot, rootPath, pathElementIndex);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JDialog#setTitle(java.lang.String)
	 */
	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		m_titleLabel.setText(title + ":");
	}

	/**
	 * Displays the dialog. Does not return until the dialog is closed.
	 * Only one thread can prompt and wait. 
	 * 
	 * @return the selected folder or null
	 */
	public String promptSelection() {
	
		// display the dialog
		if (m_promptLatch != null) {
			// Only one thread at a time may wait on this dialog.
			throw new IllegalStateException("Someone is already waiting for this dialog");
		}
		
		m_promptLatch = new CountDownLatch(1);
		showDialog();

		try {
			// Blocks until dispose counts the latch down.
			m_promptLatch.await();
			
		} catch (InterruptedException e) {
			Log.error("Unexpected interruption", e);
			throw new RuntimeException("Unexpected interruption", e);
		}
		
		// Cleared so the same dialog can be prompted again.
		m_promptLatch = null;
		return m_selectedFolder;
	}
	
	public void setSelectedFolder(String selectedFolder) {
		m_selectedFolder = selectedFolder;
		// Selects the folder in the tree as well and brings the buttons up to date.
		m_folderTree.setSelectedFolder(selectedFolder, m_pathElementIndex);
		handleFocusedChange();
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// The null check lets dispose run when no prompt is waiting.
		if (m_promptLatch != null) {
			m_promptLatch.countDown();
		}
	}

	/**
	 * Recurses depth-first through every child, whether or not the parent matched. For example,
	 * with prefix "a/b", folder "a" is not added but its child "a/b/c" is still reached and added.
	 * The match is a plain string prefix test.
	 */
	protected void addFolders(FolderObject folder, String folderPrefix, int pathElementsIndex) {
		if (folder != null) {
			if (folder.getRelativePath().startsWith(folderPrefix) && !isRestrictedFolder(folder.getRelativePath())) {
				m_folderTree.addFolder(folder.getRelativePath(), pathElementsIndex);					
			}
		}
		if (folder != null) {
			for (FolderObject childFile : folder.getFolderChildren()) {
				addFolders(childFile, folderPrefix, pathElementsIndex);
			}
		}
	}
	
	private boolean isRestrictedFolder(String relativePath) {
		// Looks the folder up by its path with "/" appended, then asks the project whether it
		// tracks that folder's absolute path.
		FolderObject folderFile = m_project.getFileSystem().getFolder(relativePath + "/");
		return m_project.tracksFile(folderFile.getAbsolutePath());
	}
	
	private void handleNewFolderRequested(String parentFolderPath) throws InterruptedException {
		if (m_project == null) {
			throw new IllegalStateException("File system not initialized");
		}

		// Prompt for folder name
		CreateFolderDialog createFolderDialog = new CreateFolderDialog(this);
		// Blocks until the nested dialog closes; the result is null on Cancel or on interruption.
		String userFolderName = createFolderDialog.promptFolderName();
		
		if (userFolderName != null) {
			
			// Make a folder
			String newFolderName = NameUtils.toPackageName(userFolderName.trim());
			// The name is trimmed and converted with toPackageName, then joined to the parent path
			// and normalized.
			String newFolderPath = NameUtils.getNormalizedPath(parentFolderPath + "/" + newFolderName);
			m_folderTree.addFolder(newFolderPath, m_pathElementIndex);
			
			// Select the folder
			m_folderTree.setSelectedFolder(newFolderPath, m_pathElementIndex);
			// The selection changed in code, so the button states are recomputed here.
			handleFocusedChange();
		}		
	}

	private void handleFolderSelected(String selectedFolder) {
		// The choice is stored only when it is accepted.
		if (!isRestrictedFolder(selectedFolder)) {
			m_selectedFolder = selectedFolder;
			dispose();
		} else {
			DialogUtils.showError("Selected folder is already in user. Please choose a different folder", this);
		}
		
	}
	
	private void handleSelectionRequested() {
		String folder = m_folderTree.getSelectedFolder();
		// Requests made with nothing selected are ignored.
		if (folder != null) {
			handleFolderSelected(folder);
		}
	}
	
	/**
	 * Runs when the folder selection changes. Enables the buttons only while a folder is selected.
	 */
	private void handleFocusedChange() {
		// Both buttons share one rule: they are enabled only while a folder is selected.
		m_okButton.setEnabled(m_folderTree.isFolderSelected());
		m_newFolderButton.setEnabled(m_folderTree.isFolderSelected());
	}		
	
	/**
	 * Modal dialog that prompts for a name.
	 */
	public class CreateFolderDialog extends ViewMessageDialog {

		private static final long serialVersionUID = 1L;
		
		private static final String DEFAULT_FOLDER_NAME = "New Folder";
		
		private JButton m_okButton;
		private JTextField m_folderNameField;
		
		/**
		 * Set only by handleOKRequested after a name passes validation; it stays null on Cancel.
		 */
		protected String m_selectedFolderName = null;
		protected CountDownLatch m_disposeLatch = null;

		/**
		 * The constructor.
		 */
		public CreateFolderDialog(Frame frame) {
			super(DEFAULT_FOLDER_NAME, frame);
		}
		
		/**
		 * The constructor.
		 */
		public CreateFolderDialog(Dialog dialog) {
			super(DEFAULT_FOLDER_NAME, dialog);
		}
		
		/**
		 * Displays the dialog and waits until it is closed.
		 * 
		 * @return the entered folder name or null
		 */
		public String promptFolderName() {
			// A new latch is created for each prompt, so the dialog can be prompted more than
			// once.
			m_disposeLatch = new CountDownLatch(1);
			showDialog();
			
			try {
				m_disposeLatch.await();
				
			} catch (InterruptedException e) {
				// An interruption returns null, the same result as Cancel.
				return null;
			}
			
			return m_selectedFolderName;
		}
		
		@Override
		public void dispose() {
			
			// Unblock waiters
			if (m_disposeLatch != null) {
				// Releases promptFolderName before the base dialog is disposed.
				m_disposeLatch.countDown();
			}
			
			super.dispose();
		}
		
		@Override
		public void requestFocus() {
			super.requestFocus();
			// m_folderNameField is created in initializeDialog, so that method must have run
			// before focus is requested.
			m_folderNameField.requestFocusInWindow();
		}
		
		private void handleOKRequested() {
			
			String folderName = m_folderNameField.getText();
			String error = validateName(folderName);
			if (error == null) {
				// Validation sees the untrimmed text, but the stored name is trimmed.
				m_selectedFolderName = folderName.trim();
				dispose();
				
			} else {
				DialogUtils.showError(error, this);
			}
		}
		
		/* (non-Javadoc)
		 * @see com.mc.ui.framework.components.dialogs.ViewMessageDialog#handleCloseRequested()
		 */
		@Override
		protected void handleCloseRequested() {
			// Clears the name so that closing through the close path makes promptFolderName return
			// null.
			m_selectedFolderName = null;
			super.handleCloseRequested();
		}

		/* (non-Javadoc)
		 * @see com.mc.ui.framework.components.dialogs.ViewMessageDialog#initializeDialog()
		 */
		@Override
		protected void initializeDialog() {
			super.initializeDialog();
			
			m_iconLabel.setIcon(ScriptingUIDefines.s_folderIcon24);
			m_closeButton.setText("Cancel");
			m_captionLabel.setText(Messages.MSG_COMPONENT_NEW_FOLDER_5);
		    
			// Initialize the layout
			JLabel folderNameLabel = new JLabel(Messages.MSG_COMPONENT_FOLDER_NAME+":");
			
			m_folderNameField = new JTextField();
			m_folderNameField.setColumns(20);
			// The field starts filled with "New Folder", the same text used as the dialog title.
			m_folderNameField.setText(DEFAULT_FOLDER_NAME);
			
			m_okButton = new JButton(Messages.MSG_COMPONENT_CREATE);
			m_okButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent event) {
					handleOKRequested();
				}
			});
			
			// The base dialog's content and bottom bar are cleared and rebuilt, holding the name
			// field, Cancel and Create.
			m_content.removeAll();
			m_content.setLayout(new MigLayout("fill", "10[]3[]10", "0[]10"));
			m_content.add(folderNameLabel, "");
			m_content.add(m_folderNameField, "growx");

			m_bottomPanel.removeAll();
			m_bottomPanel.setLayout(new MigLayout("fillx", "push[]8", "0[]10"));
			m_bottomPanel.add(m_closeButton, "split, tag cancel");
			m_bottomPanel.add(m_okButton, "tag ok");
			
			// Layout the dialog
			setMinimumSize(new Dimension(350, 150));
		}
		
		/**
		 * Returns null when the name is valid. An empty or null name gives the no-name message.
		 * When isValidName rejects a name, the message depends on its first character: "9x" gets
		 * the start-with-a-letter message, while "a#" gets the letters, numbers and spaces
		 * message.
		 */
		protected String validateName(String name) {
			String error = null;
			
			// Is the name empty?
			if (name == null || name.length() < 1) {
				error = Messages.MSG_COMPONENT_NO_NAME_SPECIFIED;
				
			// Has to be alphanumeric
			} else if (!NameUtils.isValidName(name)){
				if (!Character.isLetter(name.charAt(0))) {
					error = "The name must start with a letter";
				}else {
					error = Messages.MSG_COMPONENT_SPECIFIED_NAME_MUST_CONTAIN_ONLY_LETTERS_NUMBERS_AND_SPACES;
				}
			}
			return error;
		}
	}	
}
