package com.mc.scripting.ui.common.utils;

import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.ImplementableFileModel;
import com.mc.scripting.ui.common.models.listeners.ImplementableFileCollectionListener;

/**
 * Extended adapter class for listeners that listen for implementable file collection changes
 * 
 *
 */
public class ImplementableFileCollectionListenerAdapter<T> implements ImplementableFileCollectionListener<T> {
	/** {@inheritDoc} */
	public void collectionRemoved() {}
	
	/** {@inheritDoc} */
	public void descriptorChanged() {}
	
	/** {@inheritDoc} */
	public void fileTracked(FileModel file) {}
	
	/** {@inheritDoc} */
	public void fileUntracked(FileModel file) {}
	
	/** {@inheritDoc} */
	public void implementationCleared(ImplementableFileModel model) {}
	
	/** {@inheritDoc} */
	public void implementedModelAdded(T model) {}
	
	/** {@inheritDoc} */
	public void modelImplemented(T model) {}
	
	/** {@inheritDoc} */
	public void modelUnloaded() {}
	
}
