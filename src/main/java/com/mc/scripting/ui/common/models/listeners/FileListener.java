package com.mc.scripting.ui.common.models.listeners;

/**
 * This listener is used to observe state of tracked files.
 *
 */
public interface FileListener
{
    /**
     * Called when the tracked file's content changes.
     */
    public void contentChanged();
    /**
     * Called when the tracked file is removed.
     */
    public void fileRemoved();
    public void modelUnloaded();
}
