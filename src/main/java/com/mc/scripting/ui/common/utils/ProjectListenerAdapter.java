package com.mc.scripting.ui.common.utils;

import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.listeners.ProjectListener;

/**
 * Simple implementation of a project listener.
 * 
 */
public class ProjectListenerAdapter implements ProjectListener {

    /* (non-Javadoc)
     * @see com.mc.scripting.ui.common.models.listeners.ProjectListener#projectLoadStarted()
     */
    @Override
    public void projectLoadStarted() {
        // empty method
    }

    /* (non-Javadoc)
     * @see com.mc.scripting.ui.common.models.listeners.ProjectListener#projectLoaded()
     */
    @Override
    public void projectLoaded() {
        // empty method
    }

    /* (non-Javadoc)
     * @see com.mc.scripting.ui.common.models.listeners.ProjectListener#devicesChanged()
     */
    @Override
    public void devicesChanged() {
        // empty method
    }

    /* (non-Javadoc)
     * @see com.mc.scripting.ui.common.models.listeners.ProjectListener#sharingChanged()
     */
    @Override
    public void sharingChanged() {
        // empty method
    }

    /* (non-Javadoc)
     * @see com.mc.scripting.ui.common.models.listeners.ProjectListener#modelAdded(com.mc.scripting.ui.common.models.ContainerModel)
     */
    @Override
    public void modelAdded(ContainerModel model) {
        // empty method
    }

    /* (non-Javadoc)
     * @see com.mc.scripting.ui.common.models.listeners.ProjectListener#collectionRemoved()
     */
    @Override
    public void collectionRemoved() {
        // empty method
    }

    /* (non-Javadoc)
     * @see com.mc.scripting.ui.common.models.listeners.ProjectListener#descriptorChanged()
     */
    @Override
    public void descriptorChanged() {
        // empty method
    }

    /* (non-Javadoc)
     * @see com.mc.scripting.ui.common.models.listeners.ProjectListener#fileTracked(com.mc.scripting.ui.common.models.FileModel)
     */
    @Override
    public void fileTracked(FileModel file) {
        // empty method
    }

    /* (non-Javadoc)
     * @see com.mc.scripting.ui.common.models.listeners.ProjectListener#fileUntracked(com.mc.scripting.ui.common.models.FileModel)
     */
    @Override
    public void fileUntracked(FileModel file) {
        // empty method
    }

    /* (non-Javadoc)
     * @see com.mc.scripting.ui.common.models.listeners.ProjectListener#modelUnloaded()
     */
    @Override
    public void modelUnloaded() {
        // empty method
    }

    /**
     * Does nothing; subclasses override only the events they need.
     */
    @Override
    public void certificationChanged() {
        // empty method
    }
    
    /**
     * Does nothing, like every other callback in this adapter.
     */
    @Override
    public void recordPlaybackChanged() {
        // empty method
    }
}
