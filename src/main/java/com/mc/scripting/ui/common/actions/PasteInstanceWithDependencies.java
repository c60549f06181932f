package com.mc.scripting.ui.common.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.ScriptingClipboard;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.refactoring.AbstractRefactoring;
import com.mc.scripting.ui.common.models.refactoring.CompositeRefactoring;
import com.mc.scripting.ui.common.models.refactoring.CopyFileCollectionWithDependenciesRefactoring;
import com.mc.scripting.ui.common.models.refactoring.CopyFileWithDependenciesRefactoring;
import com.mc.scripting.ui.common.utils.CopyPasteUtils;

import java.util.Collection;

/**
 * Paste action that copies clipboard models together with their dependencies; only COPY is
 * accepted, any other clipboard operation throws a RuntimeException.
 */
public class PasteInstanceWithDependencies extends PasteInstance {

	private static final long serialVersionUID = 1L;

	public PasteInstanceWithDependencies(ScriptingClipboard.ClipboardState clipboardState,
	                                     AFSDirectory destinationFolder, ProjectModel destinationProject,
	                                     ScriptingContext context) {
		super(clipboardState, destinationFolder, destinationProject, context);
		// change the default name of the action
		putValue(NAME, "Paste with Dependencies");
	}

	@Override
	protected AbstractRefactoring createRefactoring(ContainerModel model,
			ScriptingClipboard.ClipboardOperation operation) {
		// Only copy is supported here; a cut, or any other operation, fails instead of falling
		// back to the plain paste.
		if (operation == ScriptingClipboard.ClipboardOperation.COPY) {
            return createRefactoring(model, m_destinationFolder);
        }
		throw new RuntimeException("Unsupported clipboard operation: " + operation);
	}

	@Override
	protected AbstractRefactoring createRefactoring(AFSDirectory path,
			ScriptingClipboard.ClipboardOperation operation, ProjectModel sourceProject) throws AFSException {
		// Folder pastes go through the dependency-aware composite; non-copy operations throw just
		// as for single models.
		if (operation == ScriptingClipboard.ClipboardOperation.COPY) {
            return createCopyFolderWithDependenciesRefactoring(path, sourceProject);
        }
		throw new RuntimeException("Unsupported clipboard operation: " + operation);
	}
	
	/**
	 * A FileModel gets a conflict-free name in the target folder, while a FileCollectionModel is
	 * copied into a freshly created group folder under the folder passed in. Any other model
	 * type throws.
	 */
	protected AbstractRefactoring createRefactoring(ContainerModel model, AFSDirectory destinationFolder) {
		if (model instanceof FileModel) {
			// Pick destination file name
			String targetName = CopyPasteUtils.pickDestinationName(destinationFolder, model.getName());
			return new CopyFileWithDependenciesRefactoring((FileModel)model, destinationFolder, targetName, m_destinationProject);
		} else if (model instanceof FileCollectionModel) {
			try {
	            AFSDirectory groupDestinationFolder = createPastedFolderPath(destinationFolder, (FileCollectionModel)model);
	            
	            return new CopyFileCollectionWithDependenciesRefactoring((FileCollectionModel)model, groupDestinationFolder, m_destinationProject);
            } catch (AFSException e) {
            	// The checked AFSException is logged and rethrown unchecked, because this override
            	// cannot declare it.
            	Log.error(getClass(), "PastWithDep", "Error in creating past refactoring" + e);
            	throw new RuntimeException("Error refactoring paste: " + model);
            }
		}
		throw new RuntimeException("Unsupported model for paste: " + model);
	}

	/**
	 * Builds one composite refactoring holding a copy for every source-project model whose
	 * normalized relative path starts with the copied folder's normalized path.
	 */
	protected AbstractRefactoring createCopyFolderWithDependenciesRefactoring(AFSDirectory path, ProjectModel sourceProject)
			throws AFSException {

		CompositeRefactoring result =
				new CompositeRefactoring(m_destinationProject);

		final String normalizedPath = NameUtils.getNormalizedPath(path.getFullPath());
		ModelFilter folderFilter = new ModelFilter() {
			public boolean include(ContainerModel model) {
				// The prefix includes the separator, so a sibling whose name starts with the
				// folder's name (such as "lib2" for "lib") is not matched.
				String normalizedModelPath = NameUtils.getNormalizedPath(model.getRelativePath());

				// check if path starts as folder that is copied
				return normalizedModelPath.startsWith(normalizedPath + "/");
			}
		};
		
		// If nothing matches, the composite stays empty and is still returned.
		Collection<? extends ContainerModel> models = sourceProject.retrieveModels(folderFilter);
		// The pasted folder is picked once; every model goes below it.
		AFSDirectory pastedFolder = retrieveFolderDestinationPath(m_destinationFolder, path.getDirectoryName(), path.getDirectoryType());
		for (ContainerModel model : models) {

			AFSDirectory destinationFolder = createDestinationPath(path, pastedFolder, model.getRelativePath());
			AbstractRefactoring refactoring = createRefactoring(model, destinationFolder);

			result.addRefactoring(refactoring);
		}

		return result;
	}

	/**
	 * Throws IllegalStateException when modelPath is not under sourcePath. The folder that holds
	 * the model is found or created below pastedFolder at the same relative path as below
	 * sourcePath.
	 */
	private AFSDirectory createDestinationPath(AFSDirectory sourcePath, AFSDirectory pastedFolder, String modelPath) throws AFSException {
		String normalizedPath = NameUtils.getNormalizedPath(modelPath);
		String normalizedSource = NameUtils.getNormalizedPath(sourcePath.getFullPath());

		if (! normalizedPath.startsWith(normalizedSource)) {
			throw new IllegalStateException(modelPath + " should be subfolder of " + sourcePath);
		}

		// Strips the source prefix and the last segment. For source "/a" and model "/a/b/c.x" this
		// leaves "/b". This throws StringIndexOutOfBoundsException if the last "/" falls before
		// the prefix end.
		normalizedPath = normalizedPath.substring(normalizedSource.length(), normalizedPath.lastIndexOf("/"));
		AFSDirectory result = pastedFolder;
		for (String folderName : normalizedPath.split("/")) {
			if (folderName.length() > 0) {
				AFSDirectory subFolder = result.findSubDirectory(folderName);
				result = subFolder != null ? subFolder : result.createUserFolder(folderName);
			}
		}
		return result;
	}

}
