/*
 * Copies one file model to a given folder and name, possibly in another project, as an
 * AbstractRefactoring step. The constructors reject a missing folder or project.
 * runMainRefactoring hands the source and destination to a CopyFileRefactoringHelper, keeps the
 * created file and returns a map from the source model to the new file's relative path. It
 * rewrites no other file and reports that the main model is left unchanged. The nested
 * CheckinListener waits until a model is added to a project whose path is a prefix of a given
 * path, then removes itself and checks that model in on a background task.
 */
package com.mc.scripting.ui.common.models.refactoring;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.util.NameUtils;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.scripting.ui.common.utils.ProjectListenerAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CopyFileRefactoring extends AbstractRefactoring {
    protected final AFSDirectory m_newPath;
    protected final String m_newName;
    protected final FileModel m_model;
    protected final ProjectModel m_destinationProject;
    /**
     * Null until runMainRefactoring succeeds, then the file the helper created.
     */
    protected FileObject m_newFile;

    /**
     * Copies within the model's own project; model cannot be null here because its project is read
     * before delegating.
     */
    public CopyFileRefactoring(FileModel model, AFSDirectory newPath, String newName) {
        this(model, newPath, newName, model.getProject());
    }

    /**
     * newName is not checked here; a null name fails later, when the helper throws
     * IllegalStateException.
     */
    public CopyFileRefactoring(FileModel model, AFSDirectory newPath, String newName, ProjectModel destinationProject) {
        super(model);
        if (newPath == null) {
            throw new IllegalArgumentException("No new path specified");
        }
        if (destinationProject == null) {
            throw new IllegalArgumentException("No destination project specified");
        }
        m_model = model;
        m_newPath = newPath;
        m_newName = newName;
        m_destinationProject = destinationProject;
    }

    @Override
    public boolean shouldRunRefactoring() {
        return m_model != null;
    }

    @Override
    public Map<ContainerModel, String> runMainRefactoring() throws IOException {
        Map<ContainerModel, String> clonedModels = new HashMap<ContainerModel, String>();
        CopyFileRefactoringHelper copyRefactoring = new CopyFileRefactoringHelper();
        // m_project comes from AbstractRefactoring; the file copied is the model's descriptor
        // file, not the model object itself.
        copyRefactoring.setSourceProject(m_project);
        copyRefactoring.setSourceFile(new FileObject(m_model.getDescriptorFile().getFile()));
        copyRefactoring.setDestinationProject(m_destinationProject);
        copyRefactoring.setDestinationFile(new FolderObject(m_newPath), m_newName);
        FileObject newFile = copyRefactoring.runRefactoring();
        m_newFile = newFile;
        // Keyed by the source model; CopyFileWithDependenciesRefactoring merges this map and
        // passes it on to the dependency copy, which reads cloned paths from it.
        clonedModels.put(m_model, newFile.getRelativePath());
        return clonedModels;
    }

    @Override
    public boolean shouldChangeFile(FileObject file) {
        // The copy only creates a new file, so no existing file needs rewriting, which is why
        // updateFile does nothing.
        return false;
    }

    @Override
    public void updateFile(FileObject file) throws IOException {
    }

    @Override
    protected String getDebugName() {
        return "copy file";
    }

    @Override
    protected boolean changesMainModel() {
        // The source model is only read, never modified.
        return false;
    }

    protected static class CheckinListener extends ProjectListenerAdapter {
        private final String m_path;
        private final boolean m_wasCheckedIn;
        private final ProjectModel m_project;

        protected CheckinListener(final String path, final boolean wasCheckIn, final ProjectModel project) {
            // Normalized so the prefix test compares it against model paths normalized the same
            // way.
            m_path = NameUtils.getNormalizedPath(path);
            m_wasCheckedIn = wasCheckIn;
            m_project = project;
        }

        @Override
        public void modelAdded(final ContainerModel model) {
            // For a collection, its descriptor file and each tracked file are tested one by one.
            if (model instanceof FileCollectionModel) {
                FileCollectionModel collectionModel = (FileCollectionModel) model;
                scheduleCheckInIfNeeded(collectionModel.getDescriptorFile());
                for (ContainerModel childFile : collectionModel.getTrackedFiles()) {
                    scheduleCheckInIfNeeded(childFile);
                }
            } else {
                scheduleCheckInIfNeeded(model);
            }
        }

        private void scheduleCheckInIfNeeded(final ContainerModel model) {
            final String normalizedPath = NameUtils.getNormalizedPath(model.getRelativePath());
            // Matches when the model's path is a prefix of the awaited path, e.g. model "/src/a"
            // for awaited "/src/a/b.xml". The listener unregisters on the first match, so later
            // add events are ignored, though other children of the same collection can still match
            // in this loop.
            if (m_path.startsWith(normalizedPath)) {
                m_project.removeListener(this);
                scheduleCheckIn(model);
            }
        }

        private void scheduleCheckIn(final ContainerModel model) {
            m_project.getContext().getBackgroundTaskManager().executeTask("checking model", new Runnable() {
                @Override
                public void run() {
                    try {
                        String comment = "Copy file refactoring";
                        VersioningSupport versioning = model.getVersioning();
                        // Both branches check in; when the file was not checked in before, it is
                        // checked out again to restore that state.
                        if (m_wasCheckedIn) {
                            versioning.checkIn(comment);
                        } else {
                            versioning.checkIn(comment);
                            versioning.checkOut();
                        }
                    } catch (VersionControlException e) {
                        // A version control failure is only logged; the background task does not
                        // rethrow.
                        Log.error("Unable to check in " + model, e);
                    }
                }
            });
        }
    }
}
