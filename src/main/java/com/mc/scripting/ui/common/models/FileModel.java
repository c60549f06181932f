/*
 * Wraps a single AFS file as a model: caches its UTF-8 text, writes changes back, and turns AFS
 * file callbacks into FileListener events and version-control status updates. Models set up
 * through initializeModel read their content, start versioning and register the AFS callback, in
 * that order. setContent arms a one-shot flag so the change event caused by its own write is
 * skipped rather than re-read. Removal, whether requested through remove or reported by AFS,
 * notifies listeners, untracks the model from its project and marks it removed.
 */
package com.mc.scripting.ui.common.models;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSFile;
import com.mc.afsclient.AFSProject;
import com.mc.afsclient.callback.AFSNotificationTypes;
import com.mc.afsclient.callback.IAFSFileChangeEvent;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.common.util.ListenerSupport;
import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.listeners.FileListener;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.undo.FileModelUndoSupport;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class that represent the one file as model that can be tracked
 */
public class FileModel extends FileBasedModel {

    protected final AFSFile m_file;
    protected final IAFSFileChangeEvent m_fileListener;
    protected final FileModelUndoSupport m_undoSupport;
    protected final ListenerSupport<FileListener> m_fileListeners = new ListenerSupport<>("file model");
    /**
     * Set just before this model's own write and cleared by the next handleFileChanged. It stays
     * set until some change event arrives, so that event is skipped whatever its cause.
     */
    private final AtomicBoolean m_ignoreNextUpdate = new AtomicBoolean(false);  
    /**
     * Cached text, refreshed by getContent, updateContent and setContent; isEmpty and
     * generateToDisk use it without reading the disk.
     */
    protected String m_content = "";

    /**
     * Create file model that tracks file element of script
     * @param file VC file
     * @param project project where pointed file resides
     */
    public FileModel(AFSFile file, ProjectModel project) {
        super(project);
        if (file == null) throw new IllegalArgumentException("No file specified");
        m_file = file;
        m_undoSupport = new FileModelUndoSupport(this);
        // One callback instance per model, built here but registered only in startListening.
        m_fileListener = new IAFSFileChangeEvent() {

            @Override
            public void afsEventFileDeleted(AFSProject rootProject, AFSFile deletedFile, AFSNotificationTypes.NotificationReason reason) {
                // An AFS deletion goes through the same handleFileRemoved path as an explicit
                // remove.
                handleFileRemoved();
                FileModel.this.fireVCStatusChanged(reason);
            }

            @Override
            public void afsEventFileRenamed(AFSProject rootProject, AFSFile renamedFile, AFSNotificationTypes.NotificationReason reason) {
                // A rename is handled like a content change: the text is re-read and listeners are
                // notified.
                handleFileChanged();
                FileModel.this.fireVCStatusChanged(reason);
            }

            @Override
            public void afsEventFileStateChanged(AFSProject rootProject, AFSFile changedFile, IAFSFileChangeEvent.FileChangeReasons reason) {
                handleFileChanged();
                FileModel.this.fireVCStatusChanged(reason);
            }
        };
    }

    private void fireVCStatusChanged(IAFSFileChangeEvent.FileChangeReasons reason) {
        // Pure content changes, by the user or on disk, skip the VC status event; any other reason
        // fires it without checking isVersioned, unlike the NotificationReason overload below.
        if (reason != IAFSFileChangeEvent.FileChangeReasons.CONTENT_CHANGED_USER && reason != IAFSFileChangeEvent.FileChangeReasons.CONTENT_CHANGED_ON_DISK) {
            VersioningSupport versioning = getVersioning();
            versioning.fireVCStatusChanged();
        }
    }
    
    private void fireVCStatusChanged(AFSNotificationTypes.NotificationReason reason) {
        VersioningSupport versioning = getVersioning();
        // Deletion notices update the VC status only when the file is under version control.
        if (versioning.isVersioned()) {
            versioning.fireVCStatusChanged();
        }
    }

    @Override
    public Date getLastModified() {
        // Reads the file's local timestamp on every call instead of caching it.
        return new Date(m_file.getLocalTimestamp());
    }
    
    public String getAbsolutePath() {
        return m_file.getFullPath();
    }

    public AFSFile getFile() {
        return m_file;
    }

    @Override
    public FileModel getDescriptorFile() {
        // A single file is its own descriptor, so code that works on descriptors also accepts a
        // plain FileModel.
        return this;
    }

    public FolderObject getParent() {
        return new FolderObject(m_file.getParentDirectory());
    }

    public void registerCallback(IAFSFileChangeEvent listener) {
        m_file.registerFileCallback(listener);
    }

    public void removeCallback(IAFSFileChangeEvent listener) {
        m_file.removeFileCallback();
    }

    public String getContent() {
        try {
            // Re-reads the disk on each call and refreshes the cache only after a successful
            // decode; on any failure it logs and returns "" with the cache left as it was.
            m_content = new String(m_file.readFileData(), "UTF-8");
            return m_content;
        } catch (Exception e) {
            Log.error("Can't read file:" + m_file.getFileHandle(), e);
            return "";
        }
    }

    public FileModelUndoSupport getUndoSupport() {
        return m_undoSupport;
    }
    
    public boolean isEmpty() {
        // Judges only the cache, so a null or "" cache counts as empty even if the file on disk
        // has text.
        return (m_content == null || m_content.length() < 1);
    }
    
    /**
     * Set new content that will be visible in disk immediatelly
     * @param newContent new file content
     */
    public boolean setContent(String newContent) {
        try {
            // The undo entry is recorded before the write, so it remains even when the write below
            // fails.
            m_undoSupport.registerContentChange(newContent);
            //Synchronize for short sequence of write with ignore and update request
            synchronized (m_file) {
                m_ignoreNextUpdate.set(true);
                m_file.writeFileData(newContent.getBytes("UTF-8"));
                m_content = newContent;
                m_project.getContext().getFileMonitorManager().updateInfo(this);
            }
            return true;
        } catch (Exception e) {
            Log.error(getClass(), "Unable to write new content to a file:" + e.getMessage(), e);
            return false;
        }
    }

    public void addListener(FileListener listener) {
        m_fileListeners.addListener(listener);
    }

    public void removeListener(FileListener listener) {
        m_fileListeners.removeListener(listener);
    }

    public void unloadModel() {
        // AFS callbacks are removed first, so no file event can reach listeners after they hear
        // modelUnloaded.
        removeCallback(m_fileListener);
        super.unloadModel();
        fireModelUnloaded();
        // Cleared after the unload event so listeners still receive it.
        m_fileListeners.clear();
    }

    @Override
    public String getName() {
        return m_file.getFileName();
    }

    @Override
    public String getRelativePath() {
        return m_file.getFullPath();
    }

    @Override
    public ProjectModel getProject() {
        return m_project;
    }

    @Override
    public boolean generateToDisk() {
        // Writes the cached text back unchanged through setContent, so undo registration and
        // self-update skipping apply here too.
        return setContent(m_content);
    }

    public AFSDirectory getParentFolder() {
        return m_file.getParentDirectory();
    }


    @Override
    public void remove() throws IOException {
        // compareAndSet makes a second or concurrent remove do nothing.
        if (m_isRemoved.compareAndSet(false, true)) {
            try {
                m_file.deleteFile();
            } catch (Exception e) {
                m_isRemoved.set(false);
                throw new IOException("Can't remove file:" + m_file, e);
            }
            // Runs only on a successful delete; a failure clears the removed flag so remove can be
            // retried.
            handleFileRemoved();
        }
    }
    
    @Override
    public String toString() {
        return "[File model: " + m_file.getFileName() + "]";
    }

    /**
     * Make sure all low level stuff is up to date in this model
     * @throws java.io.IOException
     */
    public void updateContent() throws IOException {
        try {
            m_content = new String(m_file.readFileData(), "UTF-8");
        } catch (AFSException e) {
            throw new IOException(e);
        }
    }
    
    protected void startListening() {
        registerCallback(m_fileListener);
    }

    protected void handleFileChanged() {
        // compareAndSet consumes the flag: after one setContent, the first change event is ignored
        // and resets it, and the next event re-reads the file.
        if (!m_ignoreNextUpdate.compareAndSet(true, false)) {
            try {
                updateContent();
                fireFileContentUpdate();
            } catch (IOException e) {
                //Probably file is gone
                Log.error("Unable to read " + this + " from disk", e);
            }            
        } else {
            Log.trace(getClass(), "Update", "Ignore self update on:" + m_file);
        }
    }
    
    protected void handleFileRemoved() {
        // Listeners are told before the project untracks the model and the flag is set, so during
        // fileRemoved a listener can still see the model tracked.
        fireFileRemoved();
        m_project.untrackModel(this);        
        m_isRemoved.set(true);
    } 

    public void fireFileContentUpdate() {
        m_fileListeners.fire(new ListenerSupport.FireOp<FileListener>() {
            @Override
            public void fire(FileListener listener) {
                listener.contentChanged();
            }
        });
    }
    
    protected void fireFileRemoved() {
        m_fileListeners.fire(new ListenerSupport.FireOp<FileListener>() {

            @Override
            public void fire(FileListener listener) {
                listener.fileRemoved();
            }
        });
    }
    
    private void fireModelUnloaded() {
        m_fileListeners.fire(new ListenerSupport.FireOp<FileListener>() {
            @Override
            public void fire(FileListener listener) {
                listener.modelUnloaded();
            }
        });
    }
    
    /**
     * Load provided file as model or create new one
     * @param file VC file
     * @param project project model
     * @return the model
     * @throws IOException
     */
    public static FileModel load(final AFSFile file, ProjectModel project) throws IOException {
        if (file == null) throw new IllegalArgumentException("No file specified");
        if (project == null) throw new IllegalArgumentException("No project model specified");
        // Reuses a project model already based on the same path; a new model is created and
        // initialized only when none matches.
        FileModel fileModel = (FileModel)project.retrieveModel(true, new ModelFilter() {
            @Override
            public boolean include(ContainerModel model) {
                if (model instanceof FileModel) {
                    FileModel fmodel = (FileModel)model;
                    if (fmodel.isBasedOn(file)) {
                        return true;
                    }
                }
                return false;
            }
        });
        if (fileModel == null) {
            fileModel = new FileModel(file, project);
            initializeModel(fileModel);
        } else {
            Log.info("Reloading model twise" + fileModel);
        }
        return fileModel;
    }
    
    /**
     * Setup file model and read it's content from disk
     * @param fileModel model to initialzie
     * @throws IOException on io error
     */
    protected static void initializeModel(FileModel fileModel) throws IOException {
        // Content and versioning are ready before the callback is registered, so no AFS event
        // reaches a half-built model.
        fileModel.updateContent();
        fileModel.initializeVersioning();
        fileModel.startListening();
    }

    @Override
    public boolean isCheckedOutCascade() throws VersionControlException {
        // Checks only this file's own checkout state; a single file has no referenced models to
        // include.
        return m_file.getIsCheckedOutToUser();
    }
    
    /**
     * Check if file model already represents given file (no matter if file content is well)
     * @param file VC file to check
     * @return true when has the same path
     */
    public boolean isBasedOn(FileObject file) {
        // Exact, case-sensitive comparison of full paths.
        return m_file.getFullPath().equals(file.getFile().getFullPath());
    }
    
    /**
     * Check if file model already represents given file (no matter if file content is well)
     * @param file VC file to check
     * @return true when has the same path
     */
    public boolean isBasedOn(AFSFile file) {
        return m_file.getFullPath().equals(file.getFullPath());
    }

    /**
     * remove model with given path from the project
     * @param fileObject file to remove
     * @param projectModel project to clean up
     */
    protected static void removeOldModel(final AFSFile fileObject, ProjectModel projectModel) {
        FileModel projectFileModel = (FileModel)projectModel.retrieveModel(new ModelFilter() {
            @Override
            public boolean include(ContainerModel model) {
                if (model instanceof FileModel) {
                        return ((FileModel)model).isBasedOn(fileObject);
                }
                return false;
            }
        });
        // Only untrackModel is called; the old model is not unloaded here, so its callbacks and
        // listeners stay registered.
        if (projectFileModel != null) {
            projectModel.untrackModel(projectFileModel);
            Log.info("Model based on the file:" + fileObject + " found  in project: " + projectFileModel);
        }
    }
}
