/*
 * Tracks a set of FileModel children described by one descriptor file and relays their lifecycle
 * to FileCollectionListeners. Subclasses supply the children in doLoadContent and the descriptor
 * through getDescriptorFile. loadContent must run before the model is fully usable: it hooks the
 * descriptor's events, starts versioning and only then marks the content loaded. remove and
 * unloadModel both handle a snapshot of the children first, then the descriptor, then the shared
 * versioning, and finally drop the model from the project or from its listeners.
 */
package com.mc.scripting.ui.common.models;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.ListenerSupport;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.listeners.FileCollectionListener;
import com.mc.scripting.ui.common.models.listeners.FileListener;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Data model that represent a collection of files described by a descriptor file.
 * All children are tracked by this model. It doesn't responsible for creating of file! This is done externally
 */
public abstract class FileCollectionModel extends FileBasedModel {
	
	/**
	 * tracksFile reads this list under a lock on the list itself; other changes and snapshots go
	 * through the CollectionUtils synchronous helpers.
	 */
	protected final Collection<FileModel> m_childFiles = new ArrayList<FileModel>();
    protected final ListenerSupport<FileCollectionListener> m_listeners = new ListenerSupport<>("file collection model");
    /**
     * Set true only as the last step of loadContent, so an exception from doLoadContent or a
     * missing descriptor leaves it false.
     */
    protected boolean m_contentLoaded = false;
    
    protected FileCollectionModel(ProjectModel project) {
        super(project);
    }

    /**
     * Used when the project model is itself the collection; FileBasedModel rejects this call from
     * any other type.
     */
    protected FileCollectionModel() {
        super();
    }

    public void addListener(FileCollectionListener listener) {
        m_listeners.addListener(listener);
    }
    
    /**
     * Matching ignores case, so "C:/a/X.txt" matches a child at "c:/A/x.TXT". A null path throws
     * NullPointerException as soon as one child is tracked.
     */
    public boolean tracksFile(String absolutePath) {
        synchronized (m_childFiles) {
            for (FileModel fileModel : m_childFiles) {
                if (absolutePath.equalsIgnoreCase(fileModel.getAbsolutePath())) return true;
            }
        }
        return false;
    }

    public boolean isLoaded() {
        return m_contentLoaded;
    }
    
    public Collection<FileModel> getTrackedFiles() {
        return CollectionUtils.copySyncronous(m_childFiles);
    }

    /**
     * Get last modified time for the descriptor file of the model
     * @return the date
     */
    @Override
    public Date getLastModified() {
        // The descriptor's timestamp stands for the whole collection; the children's own times are
        // not consulted.
        return getDescriptorFile().getLastModified();
    }

    public void loadContent(ProgressListener progressListener) throws IOException {
        // The subclass loads its children first and must make the descriptor available by the time
        // it returns, or the RuntimeException below is thrown.
        doLoadContent(progressListener);
        final FileModel descriptorFile = getDescriptorFile();
        if (descriptorFile == null) {
            throw new RuntimeException("Programming error: no descriptor file for " + this);
        }
        // Maps descriptor events onto collection events: deleting the descriptor counts as
        // removing the whole collection, and a descriptor content change becomes
        // descriptorChanged.
        descriptorFile.addListener(new FileListener() {

            @Override
            public void modelUnloaded() {
                Log.info("Unload descrptor: " + this + " path:" + getRelativePath());
            }

            @Override
            public void fileRemoved() {
                // The model is marked removed and untracked from the project before listeners hear
                // collectionRemoved, so they already see the final state.
                handleCollectionRemoved();
                fireCollectionRemoved();
            }

            @Override
            public void contentChanged() {
                fireDescriptorChanged();
            }
        });
        // Versioning starts only after the descriptor is known, since VersioningSupport is built
        // around this model.
        initializeVersioning();
        m_contentLoaded = true;
    }
    
    protected abstract void doLoadContent(ProgressListener progressListener) throws IOException;

    @Override
    public void remove() throws IOException {
        // compareAndSet makes a second or concurrent remove do nothing; a failed child removal
        // clears the flag so remove can be retried.
        if (m_isRemoved.compareAndSet(false, true)) {
            //Removing child files
            Collection<FileModel> childFiles = CollectionUtils.copySyncronous(m_childFiles);
            // Children are removed in order and the loop stops at the first failure; children
            // already deleted stay deleted while the flag is reset.
            try {
                for (FileModel childFile : childFiles) {
                	childFile.remove();
                }
            } catch (IOException e) {
                m_isRemoved.set(false);
                throw e;
            }
            FileModel descriptor = getDescriptorFile();
            try {
                // The descriptor is checked out and removed only if AFS has not already marked it
                // deleted. Its removal fires fileRemoved to the listener added in loadContent,
                // which calls handleCollectionRemoved and fireCollectionRemoved.
                if (!descriptor.m_file.getIsMarkedDeleted()) {
                    descriptor.m_file.checkoutFile();
                    descriptor.remove();
                }
                // Next the folder holding the descriptor is deleted; any error in this block is
                // only logged, so removal still reaches the check-in.
                AFSDirectory parentFolder = descriptor.getParentFolder();
                parentFolder.getFileHandle().delete();
            } catch (Exception e) {
                //Should be OK to fail here when the
                //folder or descriptor already removed.
                Log.error(e);
            }
            // The cascading check-in records the deletions in version control. If it fails, the
            // IOException leaves the removed flag set and skips the handleCollectionRemoved call
            // below.
            VersioningSupport versioning = getVersioning();
            if (versioning.isVersioned()) {
                try {
                    versioning.checkInCascade("Removing " + this);
                } catch (VersionControlException e) {
                    throw new IOException(e);
                }
            }
            // No collectionRemoved event is fired here; listeners hear it only through the
            // descriptor's fileRemoved callback described above.
            handleCollectionRemoved();
        }
    }

    /**
     * Get folder where model is resided
     * @return directory
     */
    public AFSDirectory getDirectory() {
        // The model's own directory is the one holding the descriptor; getParentFolder goes one
        // level higher.
        FileModel descriptor = getDescriptorFile();
        return descriptor.getParentFolder();
    }

    /**
     * Get the parent folder
     * @return the folder
     */
    public AFSDirectory getParentFolder() {
        return getDirectory().getParentDirectory();        
    }

    /**
     * Order matters: children and descriptor unload first, then the base class shuts down
     * versioning, then listeners hear modelUnloaded and are cleared, so no later events reach
     * them.
     */
    public void unloadModel() {
        Log.trace(getClass(), "Model", "Unload model: " + this + " - " + hashCode() + " untracked in project: " + m_project + " - " + m_project.hashCode() + " path: " + getRelativePath());
        //Notify script models that they needs to unload
        Collection<FileModel> childFiles = CollectionUtils.copySyncronous(m_childFiles);        
        for (FileModel childFile : childFiles) {
            childFile.unloadModel();
        }        
        final FileModel descriptorFile = getDescriptorFile();
        if (descriptorFile != null) {
            descriptorFile.unloadModel();
        } else {
            Log.error(getClass(), "FIXME", "No descriptor in the model. Why so ? " + this);
        }
        super.unloadModel();
        fireModelUnloaded();
        m_listeners.clear();
    }

    public abstract FileModel getDescriptorFile();
    
    /**
     * Safe to call repeatedly: setting the flag again and untracking again repeat the same end
     * state.
     */
    protected void handleCollectionRemoved() {
        m_isRemoved.set(true);
        if (m_project != null)
            m_project.untrackModel(this);
    }
    
    /**
     * Duplicates are not checked, so adding the same model twice tracks it twice and fires
     * fileTracked both times.
     */
    public void trackFile(FileModel fileModel) {
        if (fileModel == null)
            throw new IllegalArgumentException("No file model specified");
        CollectionUtils.addSyncronous(m_childFiles, fileModel);
        fireFileTracked(fileModel);
    }
    
    /**
     * fileUntracked is fired even when the model was not tracked.
     */
    public void untrackFile(FileModel fileModel) {
        CollectionUtils.removeSyncronous(m_childFiles, fileModel);
        fireFileUntracked(fileModel);
    }
    
    protected void fireFileUntracked(final FileModel fileModel) {
        m_listeners.fire(new ListenerSupport.FireOp<FileCollectionListener>() {
            @Override
            public void fire(FileCollectionListener listener) {
                listener.fileUntracked(fileModel);
            }
        });
    }

    protected void fireFileTracked(final FileModel fileModel) {
        m_listeners.fire(new ListenerSupport.FireOp<FileCollectionListener>() {
            @Override
            public void fire(FileCollectionListener listener) {
                listener.fileTracked(fileModel);
            }
        });
    }
    
    protected void fireCollectionRemoved() {
        m_listeners.fire(new ListenerSupport.FireOp<FileCollectionListener>() {
            @Override
            public void fire(FileCollectionListener listener) {
                listener.collectionRemoved();
            }
        });
    }
    
    public void fireDescriptorChanged() {
        m_listeners.fire(new ListenerSupport.FireOp<FileCollectionListener>() {
            @Override
            public void fire(FileCollectionListener listener) {
                listener.descriptorChanged();
            }
        });
    }

    protected void fireModelUnloaded() {
        m_listeners.fire(new ListenerSupport.FireOp<FileCollectionListener>() {

            @Override
            public void fire(FileCollectionListener listener) {
                listener.modelUnloaded();
            }
        });
    }
    
    @Override
    public boolean isCheckedOutCascade() throws VersionControlException {
        // Starts true and ANDs in each child, so no children gives true. For example, children A
        // true and B false give false. &= does not short-circuit, so every child is still queried
        // after a false.
        boolean checkedOut = true;
        FileModel descriptorFile = getDescriptorFile();
        for (FileModel childFile : m_childFiles) {
            //Make sure not checking double, since descriptor may appear
            //in the child files as well (same model).
            if (descriptorFile != childFile)
                checkedOut &= childFile.isCheckedOutCascade();
        }
        return checkedOut;
    }
    
    protected abstract FolderObject getFolder();
    
    /**
     * Check if folder model is based on given file (no matter if file is different)
     * @param folder folder to check
     * @return true when has the same path
     */
    public boolean isBasedOn(FolderObject folder) {
        // Compares full paths exactly, so unlike tracksFile the comparison is case-sensitive.
        return getFolder().getAFSDirectory().getFullPath().equals(folder.getAFSDirectory().getFullPath());
    }

}
