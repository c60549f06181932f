/*
 * Copies a file-collection model into a new folder, by default in the same project, by composing
 * CopyFileRefactoring steps. One step copies the descriptor file under the new name, and one step
 * per other included tracked file copies it into the new folder under its own name. All steps are
 * built in the constructor, so the included files are fixed at construction. runMainRefactoring
 * runs the descriptor step first, then the child steps with "Metadata.xml" files moved ahead, and
 * merges the maps of new models they return.
 */
package com.mc.scripting.ui.common.models.refactoring;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.util.NameUtils;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.ExcludeFromCopyContainer;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CopyFolderRefactoring extends AbstractRefactoring {
	protected final AFSDirectory m_newPath;
	protected final String m_newName;
	protected final FileCollectionModel m_model;
	protected final ProjectModel m_destinationProject;
	protected final AbstractRefactoring m_updateDescriptor;
	protected final Collection<AbstractRefactoring> m_updateChildFiles;
	
	public CopyFolderRefactoring(FileCollectionModel model, AFSDirectory newPath, String newName) {
		this(model,newPath,newName, model.getProject());
	}
	
	public CopyFolderRefactoring(FileCollectionModel model, AFSDirectory newPath, String newName,ProjectModel destinationProject) {
		super(model);
		
		// The new name is not checked here; only the target folder and the destination project are
		// required.
		if (newPath == null ) {
			throw new IllegalArgumentException("No new path specified");
		}
		if ( destinationProject == null ) {
			throw new IllegalArgumentException("No destination file system specified");
		}

		m_newPath = newPath;
		m_newName = newName;
		m_model = model;
		m_destinationProject = destinationProject;
		
		FileModel descriptorFile = model.getDescriptorFile();
		// Both factory methods are called from the constructor, so an override runs before any
		// subclass constructor body has set that subclass's fields.
		m_updateDescriptor = createUpdateDescriptorRefactoring(descriptorFile, newPath, newName, m_destinationProject);


		m_updateChildFiles = createUpdateChildFilesRefactorings();
	}

	@Override
	public Map<ContainerModel, String> runMainRefactoring() throws IOException {
		Map<ContainerModel, String> clonedModels = new HashMap<>();
		
		clonedModels.putAll(m_updateDescriptor.runMainRefactoring());
		// make sure the *Metadata.xml file is run first
		ArrayList<AbstractRefactoring> chFiles = new ArrayList<AbstractRefactoring>();
	    for (AbstractRefactoring childRefactoring : m_updateChildFiles) {
			if (childRefactoring.getModel().getName().endsWith("Metadata.xml")) {
				// Inserting at index 0 puts these files ahead of the others. If several match, the
				// one found last runs first, e.g. A, B found in that order run as B, A.
				chFiles.add(0,childRefactoring);
			} else {
				chFiles.add(childRefactoring);
			}
	    }		
		for (AbstractRefactoring childRefactoring : chFiles) {
			// Results are merged with putAll, so a later step that returns the same model key
			// overwrites an earlier step's value.
			clonedModels.putAll(childRefactoring.runMainRefactoring());
		}
		
		return clonedModels;
	}

	protected Collection<FileModel> getIncludedFiles() {
		// The result is the tracked files minus the container's copy exclusions. The descriptor
		// file is still included and is filtered out by createUpdateChildFilesRefactorings.
		Collection<FileModel> childFiles = m_model.getTrackedFiles();
		if ( m_model instanceof ExcludeFromCopyContainer ) {
			childFiles.removeAll(((ExcludeFromCopyContainer)m_model).getCopyExclusions());
		}
		return childFiles;
	}

	@Override
	public boolean shouldChangeFile(FileObject file) {
		return false;
	}
	
	@Override
	public void updateFile(FileObject file) throws IOException {
	}
	
	protected String retrieveNewDescriptorName(String newPath,FileObject oldFile) {
		// The substring keeps the slash, e.g. "a/b/my-folder" passes "/my-folder" to toClassName
		// before the old extension is appended. A path with no slash gives index -1, and substring
		// then throws StringIndexOutOfBoundsException.
		int index = newPath.lastIndexOf("/");
		String folderName = newPath.substring(index);
		return NameUtils.toClassName(folderName) + "." + oldFile.getExtention();
	}
	
	@Override
	protected String getDebugName() {
		return "copy folder";
	}

	@Override
	protected boolean changesMainModel() {
		return false;
	}

	protected AbstractRefactoring createUpdateDescriptorRefactoring(FileModel descriptor, AFSDirectory newDescriptorPath ,String newName,ProjectModel destinationProject) {
		return new CopyFileRefactoring(descriptor, newDescriptorPath, newName, destinationProject);
	}
	
	protected Collection<AbstractRefactoring> createUpdateChildFilesRefactorings() {
		Collection<AbstractRefactoring> result = new ArrayList<>();
	    for (FileModel childFile : getIncludedFiles()) {
			// The descriptor is compared by reference and skipped because m_updateDescriptor
			// already copies it under the new name.
			if ( childFile != m_model.getDescriptorFile() ) {
				result.add(createChildFileRefactoring(childFile, m_newPath, childFile.getName()));
			}
	    }
		return result;
	}
	
	protected AbstractRefactoring createChildFileRefactoring(FileModel childFile, AFSDirectory newChildFilePath, String newName) {
		// All children go flat into the same target folder, in the destination project chosen at
		// construction.
		return new CopyFileRefactoring(childFile, newChildFilePath, newName, m_destinationProject);
	}
	
}
