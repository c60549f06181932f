/*
 * Holds the container models tracked for one project and answers lookups over them, optionally
 * also searching the project's dependencies when the project is a ProjectModel. Each read walks a
 * copy of the set taken through CollectionUtils, so visitors and filters may track or untrack
 * models while it runs. Tracking a model fires modelAdded to the project's listeners. unloadAll
 * unloads every model, empties the set and fires modelUnloaded.
 */
package com.mc.scripting.ui.common.models.project;

import com.mc.common.Log;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.ListenerSupport;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Testcycle;
import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.ModelVisitor;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.ObjectBasedModel;
import com.mc.scripting.ui.common.models.listeners.ProjectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

class ProjectModelObjectTracker {

    private final ProjectModelBase m_project;

    /**
     * A HashSet, so a model equal to one already tracked is held only once and iteration order is
     * not defined.
     */
    private Collection<ContainerModel> m_models = new HashSet<ContainerModel>();


    ProjectModelObjectTracker(ProjectModelBase projectModel) {
        m_project = projectModel;
    }

    Collection<Testcycle> retrieveTestcycles() {
        return Arrays.asList(m_project.getObProject().getTestcycles());
    }

    /**
     * Removed models are visited too; only retrieveModels skips them inside its own visitor.
     * Dependencies are walked recursively with the same flag, so their dependencies are visited as
     * well.
     */
    void visitModels(boolean scanDependencies, ModelVisitor modelVisitor) {
        for (ContainerModel model : CollectionUtils.copySyncronous(m_models)) {
            modelVisitor.visit(model);
        }

        if (scanDependencies && m_project instanceof ProjectModel) {
            for (ProjectModel dependency : ((ProjectModel) m_project).getDependencies()) {
                dependency.visitModels(scanDependencies, modelVisitor);
            }
        }
    }

    /**
     * Returns the first non-removed model in this project that the filter accepts, else the first
     * hit from a dependency, else null. With several matches, which one comes back depends on set
     * order.
     */
    ContainerModel retrieveModel(boolean scanDependencies, ModelFilter filter) {
        if (filter == null) {
            throw new IllegalArgumentException("No filter specified");
        }

        for (ContainerModel model : CollectionUtils.copySyncronous(m_models)) {
            if (!model.isRemoved() && filter.include(model)) {
                return model;
            }
        }

        // Unlike visitModels, dependencies are searched only when the project has a descriptor
        // file.
        if (scanDependencies && m_project instanceof ProjectModel && m_project.getDescriptorFile() != null) {
            for (ProjectModel dependency : ((ProjectModel) m_project).getDependencies()) {
                ContainerModel foundObject = dependency.retrieveModel(true, filter);
                if (foundObject != null) {
                    return foundObject;
                }
            }
        }

        return null;
    }

    /**
     * Gathers every non-removed match from this project and, when asked, from its dependencies
     * into a new list, which is empty when nothing matches.
     */
    Collection<? extends ContainerModel> retrieveModels(boolean scanDependencies, final ModelFilter filter) {
        if (filter == null) {
            throw new IllegalArgumentException("No filter specified");
        }

        final Collection<ContainerModel> result = new ArrayList<ContainerModel>();
        visitModels(scanDependencies, new ModelVisitor() {

            @Override
            public void visit(ContainerModel model) {
                if (!model.isRemoved() && filter.include(model)) {
                    result.add(model);
                }
            }
        });

        return result;
    }

    void trackModel(ContainerModel model) {
        if (model == null) {
            throw new IllegalArgumentException("No model specified");
        }

        // Both hash codes are logged so the trace can tell which model instance went into which
        // tracker.
        Log.trace(getClass(), "Model", "New model: " + model + " - " + model.hashCode() +
                " tracked in project: " + this + " - " + hashCode() + " path: " + model.getRelativePath());

        CollectionUtils.addSyncronous(m_models, model);

        fireModelTracked(model);
    }

    void untrackModel(ContainerModel model) {
        if (model == null) {
            throw new IllegalArgumentException("No model specified");
        }

        CollectionUtils.removeSyncronous(m_models, model);
        fireModelUntracked(model);
    }

    /**
     * A FileModel matches only on an exact, case-sensitive string match of its absolute path, so
     * the caller must pass a path in the same form; a FileCollectionModel decides for itself.
     * Other model types never match.
     */
    boolean tracksFile(String absolutePath) {
        for (ContainerModel model : CollectionUtils.copySyncronous(m_models)) {
            if (model instanceof FileModel) {
                if (((FileModel) model).getAbsolutePath().equals(absolutePath)) {
                    return true;
                }
            }
            else if (model instanceof FileCollectionModel) {
                if (((FileCollectionModel) model).tracksFile(absolutePath)) {
                    return true;
                }
            }
        }

        return false;
    }

    boolean tracksObject(DataObject dataObject) {
        for (ContainerModel model : CollectionUtils.copySyncronous(m_models)) {
            // Compares by identity, so a distinct DataObject that is equal to the tracked one does
            // not count as tracked.
            if (model instanceof ObjectBasedModel && ((ObjectBasedModel) model).getDataObject() == dataObject) {
                return true;
            }
        }

        return false;
    }

    /**
     * Unloads the project model first and fires collectionRemoved only afterwards.
     */
    void remove() {
        m_project.unloadModel();

        fireProjectRemoved();
    }

    void unloadAll() {
        // Models are unloaded from a copy before the set is emptied; the clear runs under the
        // set's own monitor.
        for (ContainerModel model : CollectionUtils.copySyncronous(m_models)) {
            model.unloadModel();
        }

        synchronized (m_models) {
            m_models.clear();
        }

        fireProjectUnloaded();
    }

    private void fireModelTracked(final ContainerModel model) {
        m_project.m_projectListeners.fire(new ListenerSupport.FireOp<ProjectListener>() {

            @Override
            public void fire(ProjectListener listener) {
                listener.modelAdded(model);
            }
        });
    }

    private void fireModelUntracked(ContainerModel model) {
        m_project.m_projectListeners.fire(new ListenerSupport.FireOp<ProjectListener>() {

            @Override
            public void fire(ProjectListener listener) {
            }
        });
    }

    private void fireProjectUnloaded() {
        m_project.m_projectListeners.fire(new ListenerSupport.FireOp<ProjectListener>() {

            @Override
            public void fire(ProjectListener listener) {
                listener.modelUnloaded();
            }
        });
    }

    private void fireProjectRemoved() {
        m_project.m_projectListeners.fire(new ListenerSupport.FireOp<ProjectListener>() {

            @Override
            public void fire(ProjectListener listener) {
                listener.collectionRemoved();
            }
        });
    }
}
