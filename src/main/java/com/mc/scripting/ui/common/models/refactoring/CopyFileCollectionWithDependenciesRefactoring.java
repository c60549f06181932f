/*
 * Extends the file collection copy with a dependency phase. After the collection itself is copied,
 * the dependencies of the collection and then of each tracked file are copied into the destination
 * project. All model-to-path entries are merged into one map.
 */
package com.mc.scripting.ui.common.models.refactoring;

import com.mc.afsclient.AFSDirectory;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies a file collection and then the dependencies of the collection and of
 * its tracked files.
 */
public class CopyFileCollectionWithDependenciesRefactoring extends CopyFileCollectionRefactoring {
    public CopyFileCollectionWithDependenciesRefactoring(FileCollectionModel model, AFSDirectory newPath, ProjectModel destinationProject) {
        super(model, newPath, destinationProject);
    }

    @Override
    public Map<ContainerModel, String> runMainRefactoring() throws IOException {
        Map<ContainerModel, String> clonedModels = new HashMap<ContainerModel, String>();
        // The collection is copied first, so the map already holds the new paths of the
        // descriptor, the copied files and the collection when the dependency helpers receive it.
        clonedModels.putAll(super.runMainRefactoring());
        clonedModels.putAll(copyDependencies(m_model, clonedModels));
        // This walks every tracked file, including any the collection excludes from copying, and
        // each call sees the entries added before it.
        for (FileModel childFile : m_model.getTrackedFiles()) {
            clonedModels.putAll(copyDependencies(childFile, clonedModels));
        }
        return clonedModels;
    }

    private Map<ContainerModel, String> copyDependencies(ContainerModel model, Map<ContainerModel, String> clonedModels) throws IOException {
        CopyFileWithDependenciesRefactoringHelper copyDepenencies = new CopyFileWithDependenciesRefactoringHelper(model, m_destinationProject);
        // A collection is resolved through its descriptor file; a model that is neither a
        // collection nor a file model raises a RuntimeException.
        if (model instanceof FileCollectionModel) {
            FileCollectionModel fileCollection = (FileCollectionModel) model;
            return copyDepenencies.copyDependencies(fileCollection.getDescriptorFile(), clonedModels);
        } else if (model instanceof FileModel) {
            return copyDepenencies.copyDependencies((FileModel) model, clonedModels);
        } else {
            throw new RuntimeException("Unknown model type: " + model);
        }
    }
}
