/*
 * Removes one file-based model from its project as a refactoring. The model's files are matched
 * but their content is left as is. The main step calls the model's own remove and reports no
 * cloned models.
 */
package com.mc.scripting.ui.common.models.refactoring;

import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileBasedModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RemoveModelRefactoring extends AbstractRefactoring {
	
	protected final FileBasedModel m_model;
	
	public RemoveModelRefactoring(final FileBasedModel modelToRemove, final ProjectModel project) {
		super(project);
		
		if (modelToRemove == null) {
			throw new IllegalArgumentException("No model to remove specified");
		}
				
		m_model = modelToRemove;
	}

	@Override
	public boolean shouldChangeFile(FileObject file) {
		// A collection matches any file it tracks by full path. Any other model matches only a
		// file whose relative path is exactly equal as a plain string.
		if (m_model instanceof FileCollectionModel) {
			return ((FileCollectionModel)m_model).tracksFile(file.getFile().getFullPath());
		}
		else {
			return m_model.getRelativePath().equals( file.getRelativePath() );
		}
	}

	@Override
	public void updateFile(FileObject file) throws IOException {
	}

	@Override
	protected String getDebugName() {
		return "remove model";
	}

	@Override
	public Map<ContainerModel, String> runMainRefactoring() throws IOException {
		// Removal runs before the empty map is returned, so a failure here throws IOException and
		// nothing is reported.
		m_model.remove();
		
		return new HashMap<ContainerModel, String>();
	}

}
