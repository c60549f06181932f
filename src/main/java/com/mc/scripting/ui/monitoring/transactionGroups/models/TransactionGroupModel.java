package com.mc.scripting.ui.monitoring.transactionGroups.models;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSFile;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.util.NameUtils;
import com.mc.api.versioncontrol.callback.FileSystemEventListener;
import com.mc.common.Log;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.listeners.FileListener;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.monitoring.transactions.models.TransactionModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Model for an implementable grouping a number of transaction implementations.
 * 
 */
public class TransactionGroupModel extends FileCollectionModel {

	/**
	 * Null until a descriptor XML is found, and many methods use it without a null check.
	 */
	protected TransactionGroupFileModel m_transactionGroupFileModel;
	protected final FolderObject m_modelFolder;
	protected final FileSystemEventListener m_fsEventListener;
	/**
	 * Holds only TransactionModel instances; trackFile casts every tracked model to this type.
	 */
	protected final Set<TransactionModel> m_trackedModels = new HashSet<TransactionModel>();
	/**
	 * Keeps listeners added before the descriptor is loaded; doLoadContent moves them onto the
	 * descriptor model.
	 */
	private ArrayList<FileListener> fileListeners = new ArrayList<FileListener>();

	/**
	 * Called when folder that is represented by model gets updated. Forces all
	 * files that were not known prior to be added to project.
	 */
	protected void handleFolderUpdate() {
		// Errors are logged and not rethrown, because this runs inside file system event
		// callbacks.
		try {
			syncronizeChildModels();
		} catch (IOException e) {
			Log.error("Unable to process folder update: " + m_modelFolder, e);
		}

	}

	/**
	 * Track a file underneath this model.
	 * 
	 * @param fileModel model of file
	 * @see com.mc.scripting.ui.common.models.FileCollectionModel#trackFile(com.mc.scripting.ui.common.models.FileModel)
	 */
	@Override
	public void trackFile(FileModel fileModel) {
		// Checks by normalized path so the same file is not tracked twice in the parent
		// collection.
		if (!tracksFile(fileModel.getFile().getFullPath())) {
			super.trackFile(fileModel);
		}

		if (!m_trackedModels.contains(fileModel)) {
			// The cast fails with ClassCastException for any model that is not a TransactionModel,
			// and doLoadContent passes the descriptor file model here.
			m_trackedModels.add((TransactionModel) fileModel);
		}
	}

	@Override
	public void untrackFile(FileModel fileModel) {
		super.untrackFile(fileModel);
		m_trackedModels.remove(fileModel);
	}

	/**
	 * Create implementable group model for a given folder
	 * 
	 * @param parentFolder parent folder of transaction group
	 * @param project project
	 */
	protected TransactionGroupModel(FolderObject parentFolder, ProjectModel project) {
		super(project);
		m_modelFolder = parentFolder;
		// Any file created, changed or removed in the folder triggers a full resynchronisation;
		// directory events are ignored.
		m_fsEventListener = new FileSystemEventListener() {
			@Override
			public void eventFileRemoved(AFSFile file) {
				handleFolderUpdate();
			}

			@Override
			public void eventFileCreated(AFSFile file) {
				handleFolderUpdate();
			}

			@Override
			public void eventFileChanged(AFSFile file) {
				handleFolderUpdate();
			}

			@Override
			public void eventDirectoryCreated(AFSDirectory file) {
				// do nothing
			}

			@Override
			public void eventDirectoryRemoved(AFSDirectory file) {
				// do nothing
			}

			public void eventDirectoryChanged(AFSDirectory file) {
				// do nothing
			}
		};

		// Attach file system listener encapsulated by model
		attachFileChangeListener();

		for (FileObject file : parentFolder.getChildren()) {
			try {
				// Only files whose extension ends in "xml" can be descriptors; other files are
				// skipped without being read.
				if (!file.getExtention().endsWith("xml")) {
					continue;
				}

				String content = file.readAsString();
				// A file counts as the descriptor when it has both the opening and closing tag. If
				// several files match, the last one read wins.
				if (content.contains("<transactionGroup>")
				        && content.contains("</transactionGroup>")) {

					try {
						m_transactionGroupFileModel = TransactionGroupFileModel.load(file, m_project);

						// Register the model
						initializeVersioning();
						attachDescriptorListener(m_transactionGroupFileModel);
					} catch (IOException e) {
						Log.error(e);
					}
				}
			} catch (Exception ex) {
				Log.error(ex);
			}
		}

		try {
			syncronizeChildModels();
		} catch (IOException e) {
			Log.error(e);
		}
		// Marked loaded here, so doLoadContent does nothing for models built by this constructor.
		m_contentLoaded = true;
	}

	/**
	 * Goes through children of model's file system folder and makes sure that
	 * all relevant files are tracked by the model.
	 * 
	 * @throws IOException if unable to read file system
	 */
	protected void syncronizeChildModels() throws IOException {
		Collection<FileObject> xmlChildren = m_modelFolder.getChildren("xml");
		Log.debug3("Test", "Syncronizing " + this + "with file system. Child XML files found: " + xmlChildren.size());

		for (FileObject file : xmlChildren) {
			String content = file.readAsString();

			// Descriptor files are left out so that only transaction files become child models.
			if (content.contains("<transactionGroup>")
			        && content.contains("</transactionGroup>")) {
				continue;
			}

			// Files already tracked are not loaded again, so repeated events do not create
			// duplicate models.
			if (!tracksFile(file.getFile().getFullPath())) {
				// Check whether implementable model is already loaded
				TransactionModel implementableModel = retrieveModelForFilePath(file.getRelativePath());

				// If not then load it
				if (implementableModel == null) {
					implementableModel = loadImplementableFileModel(file);

					// Register the model with the project only once a
					// descriptor exists, before tracking it in this model
					if (getDescriptorFile() != null) {
						m_project.trackModel(implementableModel);
					}

					trackFile(implementableModel);
				}
			}
		}
	}

	/**
	 * Fetches non-descriptor model which is tracked by current container model.
	 * 
	 * @return null if not found
	 */
	protected TransactionModel retrieveModelForFilePath(String relativePath) {
		for (TransactionModel implementedModel : m_trackedModels) {
			// An exact string match on the relative path, with no normalization, unlike
			// tracksFile.
			if (relativePath.equals(implementedModel.getRelativePath())) {
				return implementedModel;
			}
		}

		return null;
	}

	/**
	 * Return transactions information collection.
	 * 
	 * @return collection
	 */
	public Collection<TransactionModel> getChildTransactions() {
		// Returns a copy, so callers can iterate it while tracking changes.
		return CollectionUtils.copySyncronous(m_trackedModels);
	}

	/**
	 * Return implementable data.
	 * 
	 * @return the descriptor data of this transaction group for UI, null while no descriptor is
	 *         loaded
	 */
	public TransactionGroupData getTransactionGroupData() {
		if (m_transactionGroupFileModel == null) {
			return null;
		}
		return m_transactionGroupFileModel.getTransactionGroupData();
	}

	/**
	 * Update implementable data.
	 */
	protected void updateDescriptor() {
		try {
			// Failures are logged and not rethrown, so the old data stays in place after a bad
			// parse.
			m_transactionGroupFileModel.updateContent();
		} catch (IOException e) {
			Log.error("Unable to update descriptor content", e);
		}
	}

	public void setNewTransactionGroupData(TransactionGroupData transactionGroupData) throws GeneratorException {
		// Throws NullPointerException when no descriptor was found in the folder.
		m_transactionGroupFileModel.setNewTransactionGroupData(transactionGroupData);
	}

	/**
	 * Load implementable model from file system
	 * 
	 * @param parentFolder parent folder
	 * @param parentProject parent project
	 *@return loaded model
	 */
	public static TransactionGroupModel load(FolderObject parentFolder, ProjectModel parentProject) {
		if (parentFolder == null) {
			throw new IllegalArgumentException("No parent folder specified");
		} else if (parentProject == null) {
			throw new IllegalArgumentException("No parent project specified");
		}

		TransactionGroupModel newTransactionGroupModel = new TransactionGroupModel(parentFolder, parentProject);
		return newTransactionGroupModel;
	}

	/**
	 * Accessor for the name of the implementable collection model.
	 * 
	 * @return name
	 */
	@Override
	public String getName() {
		// Uses the folder name until a descriptor is loaded, then the descriptor file name.
		if (m_transactionGroupFileModel == null) {
			return m_modelFolder.getName();
		}
		return m_transactionGroupFileModel.getName();
	}

	@Override
	public AFSDirectory getDirectory() {
		return m_modelFolder.getAFSDirectory();
	}

	/**
	 * Accessor for the relative path of implementable.
	 * 
	 * @return path
	 */
	@Override
	public String getRelativePath() {
		return m_modelFolder.getRelativePath();
	}

	/**
	 * Generate the transaction group descriptor file to disk.
	 * 
	 * @return success flag
	 */
	@Override
	public boolean generateToDisk() {
		// Throws NullPointerException when there is no descriptor model.
		return m_transactionGroupFileModel.generateToDisk();
	}

	/**
	 * Accessor for descriptor file.
	 * 
	 * @return descriptor file model
	 */
	@Override
	public FileModel getDescriptorFile() {
		return m_transactionGroupFileModel;
	}

	/**
	 * Checks whether a tracked transaction model points to the given file path.
	 * 
	 * @param fullPath full file path
	 * @return true if a model for the path is tracked
	 */

	@Override
	public boolean tracksFile(String fullPath) {
		Iterator<TransactionModel> iter = m_trackedModels.iterator();
		while (iter.hasNext()) {
			TransactionModel transactionModel = iter.next();
			// Both paths are normalized so that different spellings of the same file compare
			// equal.
			if (NameUtils.getNormalizedPath(transactionModel.getAbsolutePath()).equals(
			        NameUtils.getNormalizedPath(fullPath))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Implementation of load content that retrieves descriptor file and sync
	 * container with file system.
	 * 
	 * @param progressListener listener for progress reporting
	 * @throws IOException if load fails
	 */
	@Override
	protected void doLoadContent(final ProgressListener progressListener) throws IOException {
		if (!m_contentLoaded) {
			String fileName = m_modelFolder.getName();
			// Here the descriptor must be named after its folder, for example "orders/orders.xml";
			// the constructor accepts any matching XML instead.
			FileObject groupFile = m_modelFolder.getFirstChildByName(fileName + ".xml");
			if (groupFile == null) {
				// Returns without setting m_contentLoaded, so a later call tries again.
				return;
			}

			m_transactionGroupFileModel = TransactionGroupFileModel.load(groupFile, m_project);
			trackFile(m_transactionGroupFileModel);

			m_transactionGroupFileModel.addListener(new FileListener() {

				@Override
				public void modelUnloaded() {
					// Model unloading shouldn't propagate to outers
				}

				@Override
				public void fileRemoved() {
					// Descriptor file objects will generate this event when
					// file they track is removed
					handleCollectionRemoved();
					// The collection is cleaned up before listeners are told, so listeners see the
					// model already removed.
					fireCollectionRemoved();
				}

				@Override
				public void contentChanged() {
					// The descriptor is parsed again before listeners are told, so they read the
					// new data.
					updateDescriptor();
					fireDescriptorChanged();
				}
			});
			
			for (FileListener listener : fileListeners) {
				m_transactionGroupFileModel.addListener(listener);
			}

			m_contentLoaded = true;
		}

	}

	/**
	 * Add listener for file content changes.
	 * 
	 * @param newController new listener
	 * @see com.mc.scripting.ui.common.models.FileModel#addListener(com.mc.scripting.ui.common.models.listeners.FileListener)
	 */
	public void addListener(FileListener newController) {
		// Once a descriptor exists, listeners go straight to it; before that they are queued with
		// duplicates dropped.
		if (m_transactionGroupFileModel != null) {
			m_transactionGroupFileModel.addListener(newController);
		} else {
			if (!fileListeners.contains(newController)) {
				fileListeners.add(newController);
			}
		}

	}

	/**
	 * Attach listener to descriptor model.
	 * 
	 * @param descriptorModel descriptor model
	 */
	protected void attachDescriptorListener(FileModel descriptorModel) {
		descriptorModel.addListener(new FileListener() {
			@Override
			public void modelUnloaded() {
				// Model unloading shouldn't propagate to outers
			}

			@Override
			public void fileRemoved() {
				// Descriptor file objects will generate this event when file
				// they track is removed
				handleCollectionRemoved();
			}

			@Override
			public void contentChanged() {
				handleDescriptorChanged();
			}
		});
	}

	/**
	 * Attach listener that monitors corresponding folder changes.
	 */
	protected void attachFileChangeListener() {
		m_project.getFileSystem().addFileSystemListener(m_modelFolder.getRelativePath(), m_fsEventListener);
	}

	/**
	 * Called when descriptor is changed. Makes sure that model's file system
	 * information is in sync.
	 */
	protected void handleDescriptorChanged() {
		try {
			// Parsing runs before synchronizing, so the child scan sees the latest descriptor
			// state.
			parseDescriptor();
			syncronizeChildModels();

			fireDescriptorChanged();
		} catch (IOException e) {
			Log.error("Unable to update descriptor " + getDescriptorFile(), e);
		}
	}

	/**
	 * Called when descriptor is modified. Updates model to latest content.
	 * 
	 * @throws IOException if unrecoverable error occures while parsing. Shall
	 *             be logged by clients.
	 */
	protected void parseDescriptor() throws IOException {

	}

	/**
	 * Load a transaction model for the given file.
	 * 
	 * @param file FileObject
	 * @return model
	 * @throws IOException if load fails
	 */
	protected TransactionModel loadImplementableFileModel(FileObject file) throws IOException {
		return TransactionModel.load(file, this, m_project);
	}

	/**
	 * Protected accessor for model's folder object.
	 * 
	 * @return folder
	 */
	@Override
	protected FolderObject getFolder() {
		return m_modelFolder;
	}

}
