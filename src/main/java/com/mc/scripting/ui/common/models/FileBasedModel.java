package com.mc.scripting.ui.common.models;

import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base for models that are backed by files of a project
 */
public abstract class FileBasedModel implements ContainerModel {
    
    protected final ProjectModel m_project;
    protected final AtomicBoolean m_isRemoved = new AtomicBoolean(false);
    /**
     * Volatile so a model built lazily by one thread is seen by others; creation itself is not
     * locked, so two threads may each build one.
     */
    protected volatile VersioningSupport m_versioningSupport;

    /**
     * Create model base for the file system based model  
     * @param project project model
     */
    protected FileBasedModel(ProjectModel project) {
        if (project == null) throw new IllegalArgumentException("No project specified");
        m_project = project;
    }

    /**
     * Call this in case of project container is being loaded (it is special case, where project is self container)
     */
    protected FileBasedModel() {
        //If project model is calling super()
        if (!(this instanceof ProjectModel)) {
            // Guards the self-reference below; any other subclass must supply a project.
            throw new RuntimeException("Only project model can call this constructor");
        }
        m_project = (ProjectModel)this;
    }

    @Override
    public VersioningSupport getVersioning() {
        // Built lazily on first use, so callers never receive null here.
        if (m_versioningSupport == null) {
            initializeVersioning();
        }
        return m_versioningSupport;
    }

    @Override
    public ProjectModel getProject() {
        return m_project;
    }

    /**
     * Check if this model is no longer exisit
     * @return true when removed
     */
    @Override
    public boolean isRemoved() {
        return m_isRemoved.get();
    }

    /**
     * Shut down versioning support of the model
     */
    @Override
    public void unloadModel() {
        // Versioning may never have been created; nothing to shut down then.
        if (m_versioningSupport != null) {
            m_versioningSupport.shutdown();
        }
    }
    
    /**
     * Check if folder or script can provide the rollback function
     * @return true when can be rolled back
     */
    public boolean supportsRollback() {
        return true;
    }

    /**
     * Every model has a descriptor file
     * @return the descriptor file 
     */
    public abstract FileModel getDescriptorFile();

    @Override
    public String toString() {
        return "[File mode base: path: " + getRelativePath() + "]";
    }

    /**
     * Setup versioning when needed
     */
    protected void initializeVersioning() {
        // Checked again because loadContent and initializeModel call this directly.
        if (m_versioningSupport == null) {
            m_versioningSupport = new VersioningSupport(this, m_project);
            m_versioningSupport.initialize();
        }
    }
}
