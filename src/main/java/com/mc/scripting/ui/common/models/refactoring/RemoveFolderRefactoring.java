/*
 * Deletes a project folder as a refactoring. Every file whose normalized path lies under the
 * folder is selected, but no file content is rewritten and the main step reports no cloned models.
 * The directory is then removed through its AFS directory, and a delete failure surfaces as an
 * IOException.
 */
package com.mc.scripting.ui.common.models.refactoring;

import com.mc.afsclient.AFSException;
import com.mc.api.util.NameUtils;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RemoveFolderRefactoring extends AbstractRefactoring {

	protected final FolderObject m_folder;
	
	public RemoveFolderRefactoring(FolderObject folder, ProjectModel project) {
		super(project);
		
		if (folder == null) {
			throw new IllegalArgumentException("No folder specified");
		}
				
		m_folder = folder;
	}

	@Override
	public Map<ContainerModel, String> runMainRefactoring() throws IOException {
		// the folder itself is deleted once all updates are complete
		return new HashMap<ContainerModel, String>();
	}

	@Override
	public boolean shouldChangeFile(FileObject file) {
		String normalizedFolderPath = NameUtils.getNormalizedPath(m_folder.getRelativePath());
		// The trailing slash keeps a sibling with the same prefix from matching: for folder "lib",
		// "lib2/a.js" fails the "lib/" test while "lib/a.js" passes.
		normalizedFolderPath += normalizedFolderPath.endsWith("/") ? "" : "/";
		
		String normalizedFilePath = NameUtils.getNormalizedPath(file.getRelativePath());
		return normalizedFilePath.startsWith(normalizedFolderPath);
	}

	/**
	 * Nothing is rewritten in matched files; this refactoring only acts through the directory
	 * deletion.
	 */
	@Override
	public void updateFile(FileObject file) throws IOException {
	}

	@Override
	protected String getDebugName() {
		return "remove folder";
	}

	@Override
	public void allUpdatesComplete() throws IOException {
		try {
			// AFSException is wrapped so that callers only have to deal with IOException.
			m_folder.getAFSDirectory().delete("Removing " + m_folder);
		}
		catch (AFSException e) {
			throw new IOException(e);
		}
	}
	
}
