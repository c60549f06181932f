/*
 * Renames a file collection by reusing the copy refactoring and then removing the original
 * collection. The main step gathers the cloned models and their new paths from the copy, then
 * removes the old model while m_removeOldModel is set. Reference updates in other files go through
 * the descriptor refactoring held in m_updateDescriptor, and files the collection tracks are never
 * selected for change. The descriptor is renamed by a RenameFileRefactoring that keeps its old
 * model.
 */
package com.mc.scripting.ui.common.models.refactoring;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.util.NameUtils;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RenameFileCollectionRefactoring extends CopyFileCollectionRefactoring {
	
	/**
	 * Defaults to true and has no setter here, so only subclasses or package code can turn removal
	 * off.
	 */
	protected boolean m_removeOldModel = true;
	
	public RenameFileCollectionRefactoring(FileCollectionModel model, AFSDirectory newPath, ProjectModel destinationProject) {
		super(model, newPath, destinationProject);
	}

	@Override
	public Map<ContainerModel, String> runMainRefactoring() throws IOException {
		Map<ContainerModel, String> clonedModels = new HashMap<ContainerModel, String>();
		// The copy runs first, so the new files exist before the original collection is removed.
		clonedModels.putAll( super.runMainRefactoring() );

		removeOldModel();

		return clonedModels;
	}
	
	@Override
	protected Collection<FileModel> getIncludedFiles() {
		return m_model.getTrackedFiles();
	}
	
	@Override
	public boolean shouldChangeFile(FileObject file) {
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
	protected AbstractRefactoring createUpdateDescriptorRefactoring(FileModel descriptor, AFSDirectory newDescriptorPath, String newName, ProjectModel destinationProject) {
		RenameFileRefactoring result = new RenameFileRefactoring(descriptor, newDescriptorPath, newName, destinationProject);
		// Stops the inner rename from removing the descriptor model itself; removeOldModel in this
		// class handles removal of the collection.
		result.setRemoveOldModel(false);
		
		return result;
	}

	@Override
	protected String getDebugName() {
		return "rename folder";
	}
	
	@Override
	protected String retrieveNewDescriptorName(String newPath, FileObject oldFile) {
		// The slice starts at the last '/' and keeps it, so "a/b/Orders" gives "/Orders". A path
		// with no '/' gives index -1, and substring then throws StringIndexOutOfBoundsException.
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
