/*
 * Finds or creates the project's model for one file: it looks for a tracked model based on the
 * file, drops one of the wrong class, and otherwise builds and tracks a new one through the
 * subclass's newModel.
 */
package com.mc.scripting.ui.common.models.scanners;

import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;

public abstract class AbstractFileScanner<T extends FileModel> implements FileScanner {
    /**
     * The expected model class, used both to test a found model and to cast it.
     */
    final Class<T> clazz;

    protected AbstractFileScanner(Class<T> clazz) {
        this.clazz = clazz;
    }

    protected abstract T newModel(final FileObject file, final ProjectModel project) throws IOException;

    @Override
    public T createModel(final FileObject file, final ProjectModel project) throws IOException {
        if (file == null) {
            throw new IllegalArgumentException("No file specified");
        }
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }
        FileModel found = (FileModel) project.retrieveModel(new ModelFilter() {
            @Override
            public boolean include(ContainerModel model) {
                if (model instanceof FileModel) {
                    return ((FileModel) model).isBasedOn(file);
                }
                return false;
            }
        });
        // A model of another type built on the same file is untracked so that a new one of the
        // right type can replace it.
        if ((found != null) && !clazz.isInstance(found)) {
            project.untrackModel(found);
            found = null;
        }
        // clazz.cast(null) returns null, so both a missing model and a discarded one lead to
        // newModel and trackModel.
        T model = clazz.cast(found);
        if (model == null) {
            model = newModel(file, project);
            project.trackModel(model);
        }
        return model;
    }

}
