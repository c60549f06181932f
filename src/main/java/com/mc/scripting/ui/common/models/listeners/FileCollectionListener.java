package com.mc.scripting.ui.common.models.listeners;

import com.mc.scripting.ui.common.models.FileModel;

/**
 * Listener for file collections like projects, file models etc.
 *
 */
public interface FileCollectionListener {
    /**
     * Called when a file model starts being tracked by the collection.
     */
    public void fileTracked(FileModel fileModel);
    /**
     * Called when a file model stops being tracked.
     */
    public void fileUntracked(FileModel fileModel);
    public void descriptorChanged();
    public void collectionRemoved();
    public void modelUnloaded();
}
