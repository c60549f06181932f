package com.mc.scripting.ui.common.models.refactoring;

import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileBasedModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;
import java.util.Map;

/**
 * Abstract base class for all refactoring classes.
 * <p/>
 * <p/>
 * Generallt, a refactoring object should only be called <b>once</b>.
 */
public abstract class AbstractRefactoring {
    protected final FileBasedModel m_model;
    protected final ProjectModel m_project;
    /**
     * Records, when the refactoring is built, whether the model was checked in, so later steps can
     * tell what its state was before any changes.
     */
    protected boolean m_wasCheckedIn;

    /**
     * Create a refactoring that changes a single model. All other model changes
     * depend on the setup by this refactoring
     * <p/>
     * <p/>
     * In case of models that only require a project, a root refactoring by itself
     * may be enough
     *
     * @param model
     *            The not-null model that is to be changed
     */
    protected AbstractRefactoring(FileBasedModel model) {
        // model must be non-null here, because its project is read before the other constructor
        // runs.
        this(model, model.getProject());
    }

    protected AbstractRefactoring(ProjectModel project) {
        // A refactoring made this way has no main model, and getModel() returns null.
        this(null, project);
    }

    protected AbstractRefactoring(FileBasedModel model, ProjectModel project) {
        m_model = model;
        m_project = project;

        try {
            // With no model this is false, as it also is for a model that is checked out.
            m_wasCheckedIn = !(m_model == null || (m_model.getVersioning().isCheckedOut()));
        } catch (VersionControlException e) {
            //let's not bork
            Log.error("Unable to check if " + model + " was checked in", e);
            // If version control cannot be reached, the model is treated as not checked in, so the
            // refactoring is still created.
            m_wasCheckedIn = false;
        }
    }

    /**
     * Returns the primary model to which this model should change
     *
     * @return The not-null renamed model, null if a refactoring doesn't make
     *         sense for the refactorings (helper hactorings can be used then)
     *
     * @see #changesMainModel()
     */
    public FileBasedModel getModel() {
        return m_model;
    }

    /**
     * Returns the project that the refactoring is in
     *
     * @return The non-null project model of the primary model
     */
    public ProjectModel getProject() {
        return m_project;
    }

    /**
     * Checks whether a refactoring should actually be run
     *
     * @return True if the refactoring should run, false if it should ot run
     */
    public boolean shouldRunRefactoring() {
        return true;
    }

    /**
     * Runs the main refactoring and returns a list of new path locations.
     *
     * @return The not-null map of models/paths that have been created.
     *
     * @throws IOException
     */
    public abstract Map<ContainerModel, String> runMainRefactoring() throws IOException;

    /**
     * Called before multiple {@link #updateFile(FileObject)} are called after
     * the refactoring.
     *
     * @param file
     *            The non-null file
     *
     * @return True if the the refactoring should be done for a specific file,
     *         false otherwise
     */
    public abstract boolean shouldChangeFile(FileObject file);

    /**
     * Update a file after refactoring was ran. This method is only called if
     * {@link #shouldChangeFile(FileObject)} returned true.
     *
     * @param file
     *            The non-null file
     *
     * @throws IOException
     *             Thrown if the file couldn't be updated
     */
    public abstract void updateFile(FileObject file) throws IOException;

    /**
     * Called after {@link #updateFile(FileObject)} is called on all files
     *
     * @throws IOException
     *             Thrown if a part of the completion step fails
     */
    public void allUpdatesComplete() throws IOException {
        //default implementation does nothing
    }

    @Override
    public String toString() {
        return "[Refactoring: " + getDebugName() + "]";
    }

    /**
     * Returns a name describing the refactoring, for debugging purposes only.
     *
     * @return A non-null string that returns a debug name for the refactoring.
     */
    protected abstract String getDebugName();

    /**
     * Returns true if the refactoring changes the primary model, false if it does
     * not.
     *
     * @return True if {@link #getModel()} returns a model, false if it returns
     *         null.
     */
    protected boolean changesMainModel() {
        return true;
    }
}
