/*
 * A FileModel that also remembers the FileCollectionModel it belongs to. The static load factory
 * checks its three arguments, drops any project model already based on the same file, then builds
 * the new model and runs FileModel's shared setup, which reads content, starts versioning and
 * registers the file callback.
 */
package com.mc.scripting.ui.common.models;

import com.mc.afsclient.AFSFile;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;

public class DescriptorModel extends FileModel {
        
    private final FileCollectionModel m_parentModel;

    protected DescriptorModel(AFSFile file, FileCollectionModel parentModel, ProjectModel project) {
        super(file, project);
        m_parentModel = parentModel;
    }

    public FileCollectionModel getParentModel() {
        return m_parentModel;
    }

    public static DescriptorModel load(final AFSFile file, FileCollectionModel parentModel, ProjectModel project) throws IOException {
        if (file == null) throw new IllegalArgumentException("No file specified");
        if (parentModel == null) throw new IllegalArgumentException("No parent model specified");
        if (project == null) throw new IllegalArgumentException("No project model specified");
        // Untracking first keeps the project from holding two models for one file path.
        removeOldModel(file, project);
        DescriptorModel scriptorModel = new DescriptorModel(file, parentModel, project);
        initializeModel(scriptorModel);
        return scriptorModel;
    }
}
