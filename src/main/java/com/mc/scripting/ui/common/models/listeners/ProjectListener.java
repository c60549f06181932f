/*
 * Adds project-wide callbacks to the file-collection listener: load start and finish, a container
 * model added, and changes to devices, sharing, certification and record playback.
 */
package com.mc.scripting.ui.common.models.listeners;

import com.mc.scripting.ui.common.models.ContainerModel;

/**
 * Listener for project
 *
 */
public interface ProjectListener extends FileCollectionListener  {
    public void projectLoadStarted();
    public void projectLoaded();
    public void modelAdded(ContainerModel containerModel);
    public void devicesChanged();
    public void sharingChanged();
    public void certificationChanged();
    public void recordPlaybackChanged();
}
