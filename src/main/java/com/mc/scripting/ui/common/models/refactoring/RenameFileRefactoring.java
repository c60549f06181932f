/*
 * Renames a single file model in four steps: it runs the copy refactoring, rewrites references
 * inside the copy, removes the original, and optionally checks the new file in. Other files are
 * selected when their text contains the old path in any of three forms, and each one is rewritten
 * to point at the new file. Two flags control the main step: m_removeOldModel, which defaults to
 * true, and m_checkInNewFile, which defaults to false. The collection renames clear the first flag
 * so that they can remove the whole collection themselves.
 */
package com.mc.scripting.ui.common.models.refactoring;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.api.util.NameUtils;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RenameFileRefactoring extends CopyFileRefactoring {
	protected boolean m_removeOldModel = true;
	protected boolean m_checkInNewFile = false;

	public RenameFileRefactoring(FileModel model, AFSDirectory newPath,
			String newName) {
		super(model, newPath, newName);
	}
	
	public RenameFileRefactoring(FileModel model, AFSDirectory newPath,
			String newName, ProjectModel destinationProject) {
		super(model, newPath, newName, destinationProject);
	}

	public void setRemoveOldModel(boolean removeOldModel) {
		this.m_removeOldModel = removeOldModel;
	}
	
	public void setCheckInNewFile(boolean checkInNewFile) {
		this.m_checkInNewFile = checkInNewFile;
	}

	@Override
	public Map<ContainerModel, String> runMainRefactoring() throws IOException {
		Map<ContainerModel, String> clonedModels = new HashMap<ContainerModel, String>();
		Map<ContainerModel, String> runMainRefactoring = super.runMainRefactoring();
		clonedModels.putAll(runMainRefactoring);

		// The copy lands at m_newName inside m_newPath. Its text is read back so that references
		// to the old descriptor path can be swapped for the new path the copy reported.
		FileObject destFile = new FileObject(m_newPath.getFile(m_newName));
		String oldPath = m_model.getDescriptorFile().getRelativePath();
		ContentUpdator contentUpdator = new ContentUpdator(destFile.readAsString());

		// The new path is looked up by the descriptor file in the map returned by the copy step.
		String newFilePath = clonedModels.get(m_model.getDescriptorFile());
		contentUpdator.updateReferences(oldPath, newFilePath);
		destFile.writeContent(contentUpdator.getContent());

		// Removal and check-in come after the rewritten content is written, so the checked-in file
		// already carries the updated references.
		removeOldModel();
		checkInNewFileIfRequired(destFile);

		return clonedModels;

	}

	private void checkInNewFileIfRequired(FileObject destFile) throws IOException {
		if (m_checkInNewFile) {
			try {
				destFile.getFile().checkinFile("Rename file from: to:");
			} catch (AFSException e) {
				throw new IOException("Can't create check-in newly created file: in the directory:" + m_newPath, e);
			}
		}
	}
	
	@Override
	public boolean shouldChangeFile(FileObject file) {
		String oldPath = m_model.getRelativePath();
		// Three spellings are searched: the raw relative path, the path normalized against "/src",
		// and its classpath form. A hit on any one of them selects the file.
		String oldNormalizedPath = NameUtils.getNormalizedPath("/src", oldPath);
		String oldClasspath = NameUtils.retrieveClasspath("/src", oldPath);
		try {
			String content = file.readAsString();
			return content.indexOf(oldPath) >= 0 ||
					content.indexOf(oldNormalizedPath) >= 0 ||
					content.indexOf(oldClasspath) >= 0;
		} catch (IOException e) {
			// An unreadable file is logged and skipped instead of failing the whole refactoring.
			Log.error("Unable to read " + file, e);
			return false;
		}
	}
	
	@Override
	public void updateFile(FileObject file) throws IOException {		
		String oldPath = m_model.getRelativePath();
		ContentUpdator contentUpdator = new ContentUpdator(file.readAsString());
		// References to the old relative path are replaced with the full path of the new file
		// object.
		contentUpdator.updateReferences(oldPath, m_newFile.getFile().getFullPath());
		file.writeContent( contentUpdator.getContent() );
	}

	@Override
	protected String getDebugName() {
		return "rename file";
	}

	protected void removeOldModel() throws IOException {
        if (m_removeOldModel) {
            // The model is removed first. If it is versioned, the removal is then checked in with
            // its cascade, and a VersionControlException is rethrown as an IOException.
            m_model.remove();
            VersioningSupport versioning = m_model.getVersioning();
            if (versioning.isVersioned()) {
				try {
					versioning.checkInCascade("Removing " + m_model);
				} catch (VersionControlException e) {
					throw new IOException(e);
				}
            }
        }
	}
	
	@Override
	protected boolean changesMainModel() {
		return true;
	}

}
