/*
 * Changes a project's JAR files in two phases: it first removes the given project files and then
 * copies the given local files into the project's "lib/user" directory. execute refuses to run on
 * a versioned project that is not writable and does nothing when both collections are empty.
 * Otherwise it shows a progress dialog whose listener is split between the two phases. Any
 * exception is reported, and the dialog is hidden in every case. Failures on single files are
 * mostly logged rather than thrown.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSFile;
import com.mc.afsclient.AFSProject;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.common.util.concurrency.FractionedProgressListener;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.project.ProjectModelVersioningSupport;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.ui.framework.components.dialogs.ProgressDialog;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.io.FileUtils;

public class UpdateProjectJars
	extends VersionedScriptingActionBase {

	private static final long serialVersionUID = 1L;

	private final Collection<File> m_jarsToAdd;
	private final Collection<FileObject> m_jarsToRemove;
	private final ProjectModel m_project;

	public UpdateProjectJars(Collection<File> jarsToAdd, Collection<FileObject> jarsToRemove, ProjectModel project, ScriptingContext context) {
		super(context, "Assign Jars");
		if (jarsToAdd == null) {
			throw new IllegalArgumentException("No jars to add specified");
		}
		if (jarsToRemove == null) {
			throw new IllegalArgumentException("No jars to remove specified");
		}
		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}

		m_jarsToAdd = jarsToAdd;
		m_jarsToRemove = jarsToRemove;
		m_project = project;
	}

	@Override
	protected void execute(ActionEvent event)
			throws Exception {
		ProjectModelVersioningSupport versioning = m_project.getVersioning();
		// Unversioned projects always pass; a versioned, read-only project causes an exception
		// before any dialog is shown.
		if (versioning.isVersioned() && !versioning.isProjectWritable()) {
			throw new IllegalStateException("Project is not writtable");
		}
		// When there is nothing to add or remove, no dialog appears and no version control call is
		// made.
		if (!m_jarsToAdd.isEmpty() || !m_jarsToRemove.isEmpty()) {
			ProgressDialog progressDialog = new ProgressDialog("Assign Jars", "Updating project JAR files...", true, m_context.getMainFrame());
			ProgressListener listener = progressDialog.getProgressListener();
			progressDialog.showDialog();
			try {
				updateJars(listener);
			} catch (Exception e) {
				listener.notifyError("Unable to update project JAR files");
				m_context.reportException("Unable to update project JAR files", e);
			} finally {
				progressDialog.hideDialog();
			}
		}
	}

	private void updateJars(ProgressListener listener)
			throws VersionControlException, InterruptedException, IOException {
		// The same fractioned listener, built with 2 parts, is passed to both phases; each phase
		// ends by calling notifyCompleted on it.
		FractionedProgressListener fractionedListener = new FractionedProgressListener(listener, 2);

		fractionedListener.notifyProgress(1);
		removeOldJars(fractionedListener);
		addNewJars(fractionedListener);
	}

	private void removeOldJars(ProgressListener listener)
			throws  VersionControlException, InterruptedException, IOException {
		boolean isVersioned = true;

		int total = m_jarsToRemove.size();
		int current = 0;
		// Each JAR is checked out, removed and checked in with an empty comment. A version control
		// exception from checkOut or checkIn stops the loop and propagates to execute, where it is
		// reported.
		for (FileObject jarFile : m_jarsToRemove) {
			FileModel jarFileModel = FileModel.load(jarFile.getFile(), m_project);
			VersioningSupport vc = new VersioningSupport(jarFileModel, m_project);
			vc.checkOut();
			// removeFile only logs an IOException, so the check-in still runs even when deletion
			// failed.
			removeFile(jarFile);
			vc.checkIn("");
			++current;
			// With 3 JARs, the first step reports round(100 / 3) = 33. An empty collection skips
			// the loop, so total is never used as a divisor.
			listener.notifyProgress(Math.round(current * 100.0f / total));
		}

		// Files that still exist after the loop are collected and named together in one error
		// dialog.
		Collection<FileObject> notRemovedJars = retrieveExistingFiles(m_jarsToRemove);
		if (!notRemovedJars.isEmpty()) {
			String notRemovedMessage = createNotRemovedMessage(notRemovedJars);
			DialogUtils.showError(notRemovedMessage, m_context.getMainFrame());
		}

		listener.notifyCompleted();
	}

	private void addNewJars(ProgressListener listener)
			throws InterruptedException, VersionControlException, IOException {
		int total = m_jarsToAdd.size();
		int current = 0;
		for (File jarFile : m_jarsToAdd) {
			AFSFile newJarFile = copyToJars(jarFile);
			// A failed copy returns null; it is logged and the remaining JARs are still processed.
			if (newJarFile == null) {
				Log.error("Unable to copy jar " + jarFile + " in " + m_project);
			}
			++current;
			listener.notifyProgress(Math.round(current * 100.0f / total));
		}
		listener.notifyCompleted();
	}

	private AFSFile copyToJars(File jarFile)
			throws InterruptedException {
		AFSFile file = null;

		AFSProject afsProject = m_project.getAFSProject();
		// The whole local file is read into memory and written as a new file in "lib/user"; read
		// and AFS errors are logged and leave the result null.
		AFSDirectory userlibDir = afsProject.findDirectory("lib/user");
		try {
			file = userlibDir.createNewFile(jarFile.getName(), "Add dependency jar", FileUtils.readFileToByteArray(jarFile));
		} catch (IOException e) {
			Log.error("Unable to copy " + jarFile + " into the project ( " + m_project + ")", e);
		} catch (AFSException e) {
			Log.error("Unable to copy " + jarFile + " into the project ( " + m_project + ")", e);
		}

		return file;
	}

	private void removeFile(FileObject file)
			throws InterruptedException {
		try {
			file.remove();
		} catch (IOException e) {
			Log.error("Unable to remove " + file, e);
		}
	}

	private String createNotRemovedMessage(Collection<FileObject> jars) {
		StringBuffer jarNames = new StringBuffer();
		for (FileObject jar : jars) {
			jarNames.append(jar.getName()).append(", ");
		}
		// Drops the trailing ", " so that "a.jar, b.jar, " becomes "a.jar, b.jar"; with no names
		// the buffer is empty and nothing is cut.
		if (jarNames.length() > 2) {
			jarNames.setLength(jarNames.length() - 2);
		}
		return "Failed to remove following JAR files: " + jarNames +
				". Try to re-start DA Studio and remove those files again.";
	}

	/**
	 * Keeps only the files whose exists() still returns true, in their original order.
	 */
	private Collection<FileObject> retrieveExistingFiles(Collection<FileObject> files) {
		Collection<FileObject> existingFiles = new ArrayList<>();
		for (FileObject file : files) {
			if (file.exists()) {
				existingFiles.add(file);
			}
		}

		return existingFiles;
	}

}
