/*
 * Copies a file and then the project files it references. runMainRefactoring first runs the plain
 * copy from the superclass, then gives the source's descriptor file and the resulting map to
 * CopyFileWithDependenciesRefactoringHelper, and returns both sets of entries together.
 */
package com.mc.scripting.ui.common.models.refactoring;

import com.mc.afsclient.AFSDirectory;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CopyFileWithDependenciesRefactoring extends CopyFileRefactoring {
    public CopyFileWithDependenciesRefactoring(FileModel model, AFSDirectory newPath, String targetName,
            ProjectModel destinationProject) {
        super(model, newPath, targetName, destinationProject);
    }

    @Override
    public Map<ContainerModel, String> runMainRefactoring() throws IOException {
        Map<ContainerModel, String> clonedModels = new HashMap<ContainerModel, String>();
        // The superclass entry must be in the map before copyDependencies runs, because that
        // method looks up cloned paths and already-copied models in it.
        clonedModels.putAll(super.runMainRefactoring());

        CopyFileWithDependenciesRefactoringHelper copyDepenencies = new CopyFileWithDependenciesRefactoringHelper(
                m_model, m_destinationProject);
        clonedModels.putAll(copyDepenencies.copyDependencies(m_model.getDescriptorFile(), clonedModels));
        return clonedModels;
    }
}
