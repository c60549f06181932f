/*
 * Renames a folder-backed file collection on top of the folder copy, then removes the original
 * collection while m_removeOldModel is set. The descriptor and each child file are moved with a
 * RenameFileRefactoring that keeps its old model, so the old models stay until removeOldModel here
 * runs. Files outside the collection are matched and rewritten by the descriptor refactoring in
 * m_updateDescriptor, and tracked files are never selected. The new descriptor is checked in
 * unless the collection is an InterpretedTestcaseModel.
 */
package com.mc.scripting.ui.common.models.refactoring;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.util.NameUtils;
import com.mc.scripting.ui.automation.models.InterpretedTestcaseModel;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class RenameFolderRefactoring extends CopyFolderRefactoring {
	
	protected boolean m_removeOldModel = true;
	
	public RenameFolderRefactoring(FileCollectionModel model, AFSDirectory newPath, String newName) {
		super(model, newPath, newName);
	}
	
	public RenameFolderRefactoring(FileCollectionModel model, AFSDirectory newPath, String newName, ProjectModel destinationProject) {
		super(model, newPath, newName, destinationProject);
	}

	@Override
	public Map<ContainerModel, String> runMainRefactoring() throws IOException {
		// The copy runs before removal, so the renamed files exist before the original model is
		// removed.
		Map<ContainerModel, String> clonedModels = super.runMainRefactoring();

		removeOldModel();

		return clonedModels;
	}
	
	@Override
	protected Collection<FileModel> getIncludedFiles() {
		return m_model.getTrackedFiles();
	}
	
	@Override
	public boolean shouldChangeFile(FileObject file) {
		// Tracked files are excluded here, and every other file is judged by the descriptor
		// refactoring.
		if (!m_model.tracksFile(file.getFile().getFullPath())) {
			return m_updateDescriptor.shouldChangeFile(file);
		}
		else {
			return false;
		}
	}
	
	@Override
	public void updateFile(FileObject file) throws IOException {
		m_updateDescriptor.updateFile(file);
	}
	
	@Override
	protected AbstractRefactoring createUpdateDescriptorRefactoring(FileModel descriptor, AFSDirectory newDescriptorPath, String newName,	ProjectModel destinationProject) {
		// The descriptor keeps its extension under the new name: newName "Login" with descriptor
		// "Old.xml" gives "Login.xml". A descriptor name with no extension gives "Login.".
		RenameFileRefactoring result = new RenameFileRefactoring(descriptor, newDescriptorPath, newName + '.' + FilenameUtils.getExtension(descriptor.getName()), destinationProject);
		result.setRemoveOldModel(false);
		// Collections of type InterpretedTestcaseModel skip check-in of the new descriptor; all
		// other collections check it in.
		if(m_model instanceof InterpretedTestcaseModel) {
			result.setCheckInNewFile(false);
		} else {
			result.setCheckInNewFile(true);
		}
		
		return result;
	}
	
	@Override
	protected AbstractRefactoring createChildFileRefactoring(FileModel childFile, AFSDirectory newChildFilePath, String newName) {
		// Child files are renamed into m_destinationProject and keep their old models, leaving
		// removal to removeOldModel in this class.
		RenameFileRefactoring result = new RenameFileRefactoring(childFile, newChildFilePath, newName, m_destinationProject);
		result.setRemoveOldModel(false);
		
		return result;
	}

	@Override
	protected String getDebugName() {
		return "rename folder";
	}

	@Override
	protected String retrieveNewDescriptorName(String newPath, FileObject oldFile) {
		// As in the collection rename, the slice keeps the last '/', so "a/b/Orders" yields
		// "/Orders". A path without any '/' makes substring throw.
		int index = newPath.lastIndexOf("/");
		String folderName = newPath.substring(index);
		
		return NameUtils.toClassName(folderName) + "." + oldFile.getExtention();
	}
	
	protected void removeOldModel() throws IOException {
		if (m_removeOldModel) {
			m_model.remove();
		}
	}
	
	@Override
	protected boolean changesMainModel() {
		return true;
	}
	
}
