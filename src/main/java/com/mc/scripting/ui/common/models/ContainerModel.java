package com.mc.scripting.ui.common.models;

import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;

import java.io.IOException;
import java.util.Date;

/**
 * Common elements for script model
 */
public interface ContainerModel {

    /**
     * Name that can be used in the UI presentation
     * @return container name
     */
    String getName();

    /**
     * Script path relative to the project
     * @return the path
     */
    String getRelativePath();

    /**
     * Get last modified time for the model
     * @return the date
     */
    Date getLastModified();

    /**
     * Get project model where script belongs
     * @return project model
     */
    ProjectModel getProject();

    /**
     * Retrieve model for versioning supports
     * @return model that provide interaction with VC
     */
    VersioningSupport getVersioning();

    /**
     * Write current version of the script to the disk
     */
    boolean generateToDisk();

    /**
     * Remove the model together with its files
     */
    void remove() throws IOException;

    /**
     * Stays true once set; removal is not reversed by any shown code.
     */
    boolean isRemoved();

    /**
     * Send out model unload event to all listeners
     */
    void unloadModel();

    /**
     * Check if model is checked out, also check referenced models
     * @return the flag
     * @throws VersionControlException on vc error
     */
    boolean isCheckedOutCascade() throws VersionControlException;
}
