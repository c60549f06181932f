/*
 * Copies every file of the source project whose path lies under the old folder into a matching
 * folder tree below the new folder, which may sit in another project. runMainRefactoring gathers
 * candidate files from all models of the source project, drops each container's copy exclusions
 * and keeps files by path prefix. copyFile then rebuilds the file's parent folders under the new
 * path, copies the file with CopyFileRefactoringHelper and rewrites references in the copy from
 * the old parent path to the new one. No existing file is marked for change, and no new models are
 * reported.
 */
package com.mc.scripting.ui.common.models.refactoring;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSUtilities;
import com.mc.api.util.NameUtils;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.ExcludeFromCopyContainer;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CopyFolderRecurseRefactoring extends AbstractRefactoring {
	protected final AFSDirectory m_newPath;
	protected final AFSDirectory m_oldPath;
	protected final ProjectModel m_sourceProject;
	protected final ProjectModel m_destinationProject;
	protected Collection<AbstractRefactoring> m_fileRefactorings;

	public CopyFolderRecurseRefactoring(AFSDirectory oldPath, AFSDirectory newPath, ProjectModel sourceProject, ProjectModel destinationProject) {
		super(sourceProject);

		m_oldPath = oldPath;
		m_newPath = newPath;
		m_sourceProject = sourceProject;
		m_destinationProject = destinationProject;
	}

	@Override
	public Map<ContainerModel, String> runMainRefactoring() throws IOException {
		Collection<FileObject> filesToCopy = retrieveFilesToCopy();
		for (FileObject file : filesToCopy) {
			copyFile(file);
		}
		// Copied files are not reported as new models, so RefactoringManager.getNewModels sees an
		// empty map after this refactoring.
		return new HashMap<ContainerModel, String>(); //should be empty
	}

	@Override
	public void updateFile(FileObject file) throws IOException {

	}

	@Override
	public boolean shouldChangeFile(FileObject file) {
		// Returning false leaves RefactoringManager with no files to check out or pass to
		// updateFile; all the work happens in runMainRefactoring.
		return false;
	}
	
	protected FileObject copyFile(FileObject file) throws IOException {
		AFSDirectory oldParent = file.getParent().getAFSDirectory();
		
		// Example: old path "p/a", file "p/a/b/x.js"; the parent "p/a/b" recurses up to "p/a",
		// which maps to m_newPath, and then a folder "b" is created below it, giving m_newPath/b.
		AFSDirectory newParent = createFolderHierarichy(oldParent, m_newPath);
		
		CopyFileRefactoringHelper copyRefactoring = new CopyFileRefactoringHelper();
		// m_project is the source project handed to the superclass constructor.
		copyRefactoring.setSourceProject(m_project);
		copyRefactoring.setSourceFile(file);
		copyRefactoring.setDestinationProject(m_destinationProject);
		copyRefactoring.setDestinationFile(new FolderObject(newParent), file.getName());

		FileObject newFile = copyRefactoring.runRefactoring();

		ContentUpdator contentUpdator = new ContentUpdator(newFile.readAsString());
		// The copy is read back, its partial references to the old parent's full path are
		// rewritten to the new parent's, and the result is written over the copy.
		contentUpdator.updatePartialReferences(oldParent.getFullPath(), newParent.getFullPath());
		newFile.writeContent(contentUpdator.getContent());
		
		return newFile;
	}

	/**
	 * Recursive: the base case is a parent whose full path equals m_oldPath, which maps to
	 * newFolder. Reaching the project root directory (compared by reference) yields null.
	 * Otherwise the grandparent is mapped first and a folder of the same kind and name is created
	 * under it. Directory types other than file group or user sub folder add no level. AFS errors
	 * are rethrown as IOException.
	 */
	private AFSDirectory createFolderHierarichy(AFSDirectory oldParent, AFSDirectory newFolder) throws IOException {
		try {
			AFSDirectory newCreatedFolder = newFolder;
			if (oldParent.getFullPath().equals(m_oldPath.getFullPath())) {
				return newFolder;
			} else if (oldParent == m_sourceProject.getDirectory()) {
				newCreatedFolder = null;//means should not happen
			} else {
				newCreatedFolder = createFolderHierarichy(oldParent.getParentDirectory(), newFolder);
			}

			if (newCreatedFolder != null) {
				if (oldParent.getDirectoryType() == AFSDirectory.AFS_DIRECTORY_TYPE.FILE_GROUP_DIRECTORY) {
					newCreatedFolder = newCreatedFolder.createFileGroupDirectory(oldParent.getDirectoryName());
				} else if (oldParent.getDirectoryType() == AFSDirectory.AFS_DIRECTORY_TYPE.USER_SUB_FOLDER) {
					newCreatedFolder = newCreatedFolder.createUserFolder(oldParent.getDirectoryName());
				}
			}
			return newCreatedFolder;
		} catch (AFSException e) {
			throw new IOException(e);
		}
	}

	protected String appendLastSlash(String path) {
		// The trailing slash is tested on the normalized path, but the slash is appended to, or
		// the value returned as, the path as given. For example "a/b" becomes "a/b/".
		String normalizedPath = NameUtils.getNormalizedPath(path);
		if (!normalizedPath.endsWith("/")) {
			return path + "/";
		} else {
			return path;
		}
	}
	
	/**
	 * Exclusions are removed from each model's file collection before the prefix filter runs. Null
	 * entries in the exclusion list are skipped.
	 */
	protected Collection<FileObject> retrieveFilesToCopy() {
		Collection<FileObject> result = new ArrayList<>();
		Collection<? extends ContainerModel> allModels = RefactoringUtils.retrieveAllModels(m_sourceProject);
		for (ContainerModel model : allModels) {
			Collection<FileObject> modelFiles = RefactoringUtils.getAllModelFiles(model);
			//remove excluded files and check if we need to process this
			if (model instanceof ExcludeFromCopyContainer) {
				for (FileModel file : ((ExcludeFromCopyContainer)model).getCopyExclusions()) {
                    if (file != null) {
					    modelFiles.remove(file.getFile());
                    }
				}
			}
			for (FileObject file : modelFiles) {
				if (shouldCopyFile(file)) {
					result.add(file);
				}
			}
		}
		return result;
	}
	
	@Override
	protected String getDebugName() {
		return "copy folder recurse";
	}

	@Override
	protected boolean changesMainModel() {
		return false;
	}

	protected boolean shouldCopyFile(FileObject file) {
		String filePath = file.getRelativePath();
		String normalizedFileath = NameUtils.getNormalizedPath(filePath);
		// The slash stops sibling folders from matching. With old path "s/a", the prefix is
		// "s/a/", which accepts "s/a/x.js" but rejects "s/ab/x.js".
		String normalizedOldPath = AFSUtilities.ensureEndsWithSlash(m_oldPath.getFullPath());
		return normalizedFileath.startsWith(normalizedOldPath);
	}
	
	
}
