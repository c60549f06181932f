/*
 * Gathers the models and files that the refactorings work on. One method asks a project for all of
 * its models, using a filter that accepts every model. The other flattens a model into the file
 * objects behind it, recursing through file collections and their descriptor.
 */
package com.mc.scripting.ui.common.models.refactoring;

import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.util.Collection;
import java.util.HashSet;

public class RefactoringUtils {

	public static Collection<? extends ContainerModel> retrieveAllModels(ProjectModel project) {
		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}

		ModelFilter omniFilter = new ModelFilter() {
			@Override
			public boolean include(ContainerModel model) {
				return true;
			}
		};
		
		return project.retrieveModels(false, omniFilter);
	}

	public static Collection<FileObject> getAllModelFiles(ContainerModel model) {
		if (model == null) {
			throw new IllegalArgumentException("No model specified");
		}
		
		Collection<FileObject> result = new HashSet<>();
		// A FileModel yields only its own file. A FileCollectionModel yields each tracked file
		// plus its descriptor, each through a recursive call. Any other model type gives an empty
		// set.
		if (model instanceof FileModel) {
			FileObject file = new FileObject( ((FileModel)model).getFile() );
			result.add(file);
		}
		else if (model instanceof FileCollectionModel) {
			for (FileModel childFile: ((FileCollectionModel) model).getTrackedFiles()) {
				result.addAll( getAllModelFiles(childFile) );
			}
			// A null descriptor reaches the recursive call and throws IllegalArgumentException
			// there.
			result.addAll( getAllModelFiles( ((FileCollectionModel) model).getDescriptorFile() ) );		
		}
		
		return result;
	}

}
