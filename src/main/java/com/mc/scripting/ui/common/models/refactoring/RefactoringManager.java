/*
 * Drives one AbstractRefactoring through a fixed sequence. It collects the models and files the
 * refactoring wants to change, verifies every affected model can be checked out, and checks the
 * files out. It then runs the main refactoring, applies per-file updates, signals completion,
 * checks files and removed models back in, and resyncs the folder views of affected projects.
 * Progress goes through a FractionedProgressListener built with a count of 6, and most steps end
 * with notifyCompleted. IOExceptions from the main run and from single file updates are reported
 * and the sequence continues; any other throwable ends it with an error.
 */
package com.mc.scripting.ui.common.models.refactoring;

import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSFile;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.concurrency.FractionedProgressListener;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileBasedModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

public class RefactoringManager {
	private final AbstractRefactoring m_refactoring;
	private final ScriptingContext m_context;
	/**
	 * Null until runMainRefactoring succeeds; it stays null if that step throws IOException.
	 */
	private Map<ContainerModel, String> m_newModels;

	public RefactoringManager(AbstractRefactoring refactoring, ScriptingContext context) {
		if (refactoring == null) {
			throw new IllegalArgumentException("No refactoring specified");
		}
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}
		m_refactoring = refactoring;
		m_context = context;
	}

	/*
	 * Runs refactoring on the calling thread.
	 */
	public void runRefactoring(ProgressListener listener) {
		doRunRefactoring(listener);
	}

	protected void doRunRefactoring(ProgressListener listener) {
		// A null listener turns off all progress reporting, so every step checks it for null.
		ProgressListener progressListener = listener != null ? new FractionedProgressListener(listener, 6): null;

		Collection<ContainerModel> modelsToChange = new HashSet<>();
		Collection<FileObject> filesToChange = new HashSet<>();
        try {
			populateChangeLists(modelsToChange, filesToChange, progressListener);

			// If any model is locked, nothing is checked out or changed and the listener gets an
			// error listing the locked models.
			Collection<ContainerModel> lockedModels = ensureCanCheckout(modelsToChange, progressListener);;
			if ( lockedModels.isEmpty() ) {
				// Only files checked out here are checked back in later; files already checked out
				// to the user stay checked out.
				Collection<FileObject> checkedoutFiles = checkoutFiles(filesToChange,progressListener);
				
				// The main step runs after checkout so it can write to the versioned files.
				runMainRefactoring(progressListener);
				
				runFileUpdates(filesToChange,progressListener);
				runAllUpdatesComplete(progressListener);
				
				checkinFiles(checkedoutFiles,progressListener);
				// Models flagged as removed after the refactoring are checked in as a cascade so
				// their removal is committed.
				checkinRemovedModels(modelsToChange,progressListener);
				synconizeFolderViews(modelsToChange);

				if ( progressListener != null ) {
					progressListener.notifyCompleted();
				}
			} else {
				if ( progressListener != null ) {
					progressListener.notifyError(createCantCheckoutError(lockedModels));
				}
			}
        } catch (Throwable th) {
            m_context.reportException("Unable to execute refactor operation", th);
			if ( progressListener != null ) {
				progressListener.notifyError("Unable to execute refactor operation");
			}
        }
	}

	protected void populateChangeLists(Collection<ContainerModel> modelsToChange, Collection<FileObject> filesToChange, ProgressListener listener) {
		FileBasedModel mainModel = m_refactoring.getModel();
		// The main model is added only when the refactoring declares it changes that model, even
		// if none of its files are selected.
		if ( mainModel != null && m_refactoring.changesMainModel() ) {
			modelsToChange.add(mainModel);
		}
				
		int counter = 0;
		Collection<? extends ContainerModel> allModels = RefactoringUtils.retrieveAllModels(m_refactoring.getProject());
		for (ContainerModel model : allModels) {
			Collection<FileObject> modelFiles = getFilesToChange(model);
			if (!modelFiles.isEmpty()) {
				modelsToChange.add(model);
				filesToChange.addAll(modelFiles);
			}

			if (listener != null) {
				counter++;
				// The percentage is models processed over all models, e.g. 3 of 4 gives 75. With
				// no models the loop never runs, so there is no division by zero.
				listener.notifyProgress(Math.round(((float) counter / allModels.size()) * 100));
			}
		}
		
		if ( listener != null ) {
			listener.notifyCompleted();
		}
	}

	protected Collection<FileObject> getFilesToChange(ContainerModel model) {
		Collection<FileObject> result = new HashSet<>();
		for (FileObject file : RefactoringUtils.getAllModelFiles(model)) {
            if (m_refactoring.shouldChangeFile(file)) {
                result.add(file);
            }
        }
		return result;
	}

	
	private void checkinRemovedModels(Collection<ContainerModel> modelsToChange, ProgressListener progressListener) throws VersionControlException {
		Collection<ContainerModel> removedModels = new HashSet<>();
		for (ContainerModel model : modelsToChange) {
			if ( model.isRemoved() ) {
				removedModels.add(model);
			}
		}
		// Removed models are checked in even if the refactoring selected none of their files.
		checkinModels(removedModels, progressListener);
	}

	protected void checkinModels(Collection<ContainerModel> checkedoutModels, ProgressListener progressListener) throws VersionControlException {
		int counter = 0;
		for (ContainerModel model : checkedoutModels) {
			VersioningSupport versioning = model.getVersioning();
			versioning.checkInCascade("");
			if (progressListener != null) {
				counter++;
				progressListener.notifyProgress(Math.round(((float) counter / checkedoutModels.size()) * 100));
			}
		}
		if (progressListener != null) {
			progressListener.notifyCompleted();
		}
	}	
	protected void checkinFiles(Collection<FileObject> checkedoutFiles, ProgressListener progressListener) throws VersionControlException {
		int counter = 0;
		for (FileObject fileObject : checkedoutFiles) {
			AFSFile versionedFile = fileObject.getFile();
			// Files no longer checked out to the user are skipped. A failed check-in is logged,
			// and the loop goes on with the next file.
			if ( versionedFile.getIsCheckedOutToUser() ) {
				try {
					versionedFile.checkinFile("");
				} catch (AFSException e) {
					Log.error(e);
				}
			}
			if (progressListener != null) {
				counter++;
				progressListener.notifyProgress(Math.round(((float) counter / checkedoutFiles.size()) * 100));
			}
		}
		if (progressListener != null) {
			progressListener.notifyCompleted();
		}
	}	

	protected void runFileUpdates(Collection<FileObject> filesToChange, ProgressListener progressListener) {
		int counter = 0;
		for (FileObject file : filesToChange) {
		    try {
				m_refactoring.updateFile(file);
			} catch (IOException e) {
				m_context.reportException("Unable to update file" + file.getRelativePath(), e);
			}
			if (progressListener != null) {
				counter++;
				// Progress is scaled to 99, so 10 of 10 reports 99 and only notifyCompleted closes
				// the step.
				progressListener.notifyProgress(Math.round(((float) counter / filesToChange.size()) * 99));
			}
		}
		if (progressListener != null) {
			progressListener.notifyCompleted();
		}
	}

	protected void runMainRefactoring(ProgressListener listener) {
		try {
			m_newModels = m_refactoring.runMainRefactoring();
		} catch (IOException e) {
			// The failure is reported but not rethrown, so file updates and check-ins still run.
			m_context.reportException("Unable to execute refactor operation", e);
		}
	}

	protected void runAllUpdatesComplete(ProgressListener listener) {
		try {
			m_refactoring.allUpdatesComplete();
		} catch (IOException e) {
			m_context.reportException("Unable to update file", e);
		}
	
		if (listener != null) {
			listener.notifyCompleted();
		}
		
	}
	
	protected FileOperation createFileOperation() {
		return m_refactoring.getProject().getFileSystem().createFileOperation("refactor: " + m_refactoring);
	}

	protected Collection<ContainerModel> checkoutModels(Collection<ContainerModel> modelsToChange, ProgressListener progressListener) throws VersionControlException {
		Collection<ContainerModel> checkedoutModels = new HashSet<>();
		int counter = 0;
		for (ContainerModel model : modelsToChange) {
			VersioningSupport versioning = model.getVersioning();
			// Only versioned models not already checked out are checked out as a cascade and
			// returned, so callers know which ones to check in.
			if (versioning.isVersioned() && !versioning.isCheckedOut()) {
				versioning.checkOutCascade();
				checkedoutModels.add(model);
			}
			
			if (progressListener != null) {
				counter++;
				progressListener.notifyProgress(Math.round(((float) counter / modelsToChange.size()) * 100));
			}
		}
		if (progressListener != null) {
			progressListener.notifyCompleted();
		}
		return checkedoutModels;
	}

	protected Collection<FileObject> checkoutFiles(Collection<FileObject> filesToChange, ProgressListener progressListener) throws VersionControlException {
		Collection<FileObject> checkedoutFiles = new HashSet<>();
		int counter = 0;
		for (FileObject fileObject : filesToChange) {
			AFSFile versionedFile = fileObject.getFile();
			// A failed checkout is logged and the file is left out of the returned set, so it is
			// never checked in by checkinFiles.
			if ( !versionedFile.getIsCheckedOutToUser() ) {
				try {
					versionedFile.checkoutFile();
					checkedoutFiles.add(fileObject);
				} catch (AFSException e) {
					Log.error(e);
				}
			}
			if (progressListener != null) {
				counter++;
				progressListener.notifyProgress(Math.round(((float) counter / filesToChange.size()) * 100));
			}
		}
		if (progressListener != null) {
			progressListener.notifyCompleted();
		}
		return checkedoutFiles;
	}

	protected Collection<ContainerModel> ensureCanCheckout(Collection<ContainerModel> modelsToChange, ProgressListener progressListener) {
		Collection<ContainerModel> cantCheckout = new HashSet<>();
		int counter = 0;
		for (ContainerModel model : modelsToChange) {
			try {
				VersioningSupport versioning = model.getVersioning();
                // canCheckoutCascade checks file system style
                //                - a directory can be checked out if all files can
                //                - this is not what we want
                // note that model can be tracked but not versioned
				if (versioning.isVersioned() && versioning.isTracked() && !versioning.isCheckedOutCascade() && !versioning.canCheckOutCascade() ) {
					cantCheckout.add(model);
				}
			} catch (VersionControlException e) {
				m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_READ_VERSIONING_INFORMATION, e);
				cantCheckout.add(model);
			}
			if (progressListener != null) {
				counter++;
				progressListener.notifyProgress(Math.round(((float) counter / modelsToChange.size()) * 100));
			}
		}
		if (progressListener != null) {
			progressListener.notifyCompleted();
		}
		
		return cantCheckout;
	}

	protected String createCantCheckoutError(Collection<ContainerModel> lockedModels) {
		// The message is HTML, one relative path per line after a heading, e.g. "...checked
		// out:<br>a/b<br>c<br>".
		StringBuffer errorMessage = new StringBuffer();
		errorMessage.append("Following files can not be checked out:");
		errorMessage.append("<br>");
		for ( ContainerModel model : lockedModels ) {
			errorMessage.append(model.getRelativePath()).append("<br>");
		}
		errorMessage.append("");
		return errorMessage.toString();
	}

	protected void synconizeFolderViews(Collection<ContainerModel> changedModels) {
		// A set removes duplicate projects, so each affected project is resynced once. Projects
		// without a controller are skipped.
		Collection<ProjectModel> changedProjects = new HashSet<ProjectModel>();
		for (ContainerModel model : changedModels) {
			changedProjects.add(model.getProject());
		}
		
		for (ProjectModel changedPorject : changedProjects) {
			ProjectController controller = m_context.resolveProject(changedPorject);
			if ( controller != null ) {
				controller.synconizeFolders();
			}
		}
	}

	public Map<ContainerModel, String> getNewModels() {
		// Returns null if runMainRefactoring has not yet completed without an IOException.
		return m_newModels;
	}


}
