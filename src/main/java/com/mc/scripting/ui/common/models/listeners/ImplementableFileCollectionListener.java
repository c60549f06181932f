/*
 * Extends the file-collection callbacks with three notifications about implemented models: one
 * implemented, one added, and an implementation cleared.
 */
package com.mc.scripting.ui.common.models.listeners;

import com.mc.scripting.ui.common.models.ImplementableFileModel;

public interface ImplementableFileCollectionListener<T> extends FileCollectionListener {
    public void modelImplemented(T implementedModel);
    public void implementedModelAdded(T implementedModel);
    public void implementationCleared(ImplementableFileModel implementableFileModel);
}
