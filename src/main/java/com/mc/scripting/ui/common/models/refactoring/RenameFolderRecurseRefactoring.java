/*
 * Renames a folder tree within one project or across two by running the recursive folder copy and
 * then deleting the old directory. The files to copy come from expanding every model of the source
 * project into its files and keeping those the copy accepts. Other files are chosen for update
 * when their text mentions the old folder's package path or its full path without the leading
 * character. The old directory is deleted only in allUpdatesComplete.
 */
package com.mc.scripting.ui.common.models.refactoring;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.common.Log;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class RenameFolderRecurseRefactoring extends CopyFolderRecurseRefactoring {

	public RenameFolderRecurseRefactoring(AFSDirectory oldPath,
			AFSDirectory newPath, ProjectModel project) {
		// When only one project is given, the source and destination are the same.
		this(oldPath, newPath, project, project);
	}
	
	public RenameFolderRecurseRefactoring(AFSDirectory oldPath,
			AFSDirectory newPath, ProjectModel sourceProject, ProjectModel destinationProject) {
		super(oldPath, newPath, sourceProject, destinationProject);
	}

	@Override
	protected Collection<FileObject> retrieveFilesToCopy() {
		Collection<FileObject> result = new ArrayList<FileObject>();
		
		Collection<? extends ContainerModel> allModels = RefactoringUtils.retrieveAllModels(m_sourceProject);
		for (ContainerModel model: allModels) {
			Collection<FileObject> modelFiles = RefactoringUtils.getAllModelFiles(model);
			for (FileObject file: modelFiles) {
				if ( shouldCopyFile(file) ) {
					result.add(file);
				}
			}
		}
		
		return result;
	}
	
	@Override
	public boolean shouldChangeFile(FileObject file) {
		if ( shouldCopyFile(file) ) {
			//this file will be updated in the copy operation
			return true;
		}
		
		String oldNormalizedPath = m_oldPath.getFullPath();
		String oldClasspath = m_oldPath.getPackagePath();
		// Dropping the first character turns a full path such as "/proj/scripts" into
		// "proj/scripts", which matches references written without the leading slash. An empty
		// full path would throw here.
		String oldNormalizedRelPath = oldNormalizedPath.substring(1);
		try {
			String content = file.readAsString();
			return content.contains(oldClasspath) || content.contains(oldNormalizedRelPath);
		} catch (IOException e) {
			// Read failures are logged and the file is left out of the update.
			Log.error("Unable to read " + file, e);
			return false;
		}
	}
	
	@Override
	public void allUpdatesComplete() throws IOException {
		try {
			// An AFSException from the delete is rethrown wrapped in an IOException.
			m_oldPath.delete("Renaming " + m_oldPath + " to " + m_newPath);
		}
		catch (AFSException e) {
			throw new IOException(e);
		}
	}

	@Override
	protected String getDebugName() {
		return "rename folder recurse";
	}

}
