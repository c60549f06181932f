package com.mc.scripting.ui.common.models.project;

import com.mc.afsclient.AFSProject;
import com.mc.afsclient.callback.AFSNotificationTypes;
import com.mc.afsutils.AFSCopyResources;
import com.mc.afsutils.AFSProjectCallbackAdapter;
import com.mc.api.util.NameUtils;
import com.mc.api.versioncontrol.callback.ProjectLoadListener;
import com.mc.common.ParserException;
import com.mc.common.util.ListenerSupport;
import com.mc.common.util.concurrency.FractionedProgressListener;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.models.filesystem.FileSystem;
import com.mc.scripting.ui.common.models.listeners.ProjectListener;

import java.io.IOException;

/**
 * Drives the one-time loading of a project. It runs while holding the project's monitor, so it is
 * serialized with any other code that synchronizes on the same project.
 */
public class ProjectModelLoader {

    /**
     * The project model.
     */
    private final ProjectModel m_project;

    /**
     * Creates a new instance of this class.
     *
     * @param projectModel The project model.
     */
    public ProjectModelLoader(ProjectModel projectModel) {
        m_project = projectModel;
    }

    /**
     * Loads the project: downloads it from the version control system
     * and loads its OB objects.
     *
     * @param progressListener The progress listener.
     * @throws IOException Thrown when the project cannot be loaded.
     */
    public void loadProject(ProgressListener progressListener)
        throws IOException
    {
        synchronized (m_project) {
            try {
                // Ensure that the project is not loaded already.
                if (m_project.isLoaded() || m_project.isLoading()) {
                    if (progressListener != null) {
                        progressListener.notifyProgress(100);
                    }
                    if (progressListener != null) {
                        progressListener.notifyCompleted();
                    }
                    return;
                }

                m_project.setLoading(true);

                // The 4 splits the caller's progress into four equal shares.
                ProgressListener fractionedProgressListener = progressListener != null ? new FractionedProgressListener(progressListener, 4) : null;

                fireProjectLoadStarted();

                FileSystem fileSystem = m_project.getFileSystem();

                String rootPath = NameUtils.getNormalizedPath(
                        m_project.getAFSProject().getRootDirectory().getFullPath());
                // The scanner is attached before the download so it sees files as they arrive. It
                // is not detached if the load fails.
                fileSystem.addFileSystemListener(rootPath, m_project.m_projectFolderScanner);

                downloadFromVersionControlSystem(fractionedProgressListener);
                loadOBObjects();
                AFSCopyResources.copyDAJars(m_project.getAFSProject());

                fireProjectLoaded();

                // Checking the fractioned listener equals checking progressListener, since one is
                // null exactly when the other is.
                if (fractionedProgressListener != null) {
                    progressListener.notifyCompleted();
                }
            }
            catch (Exception e) {
                if (progressListener != null) {
                    progressListener.notifyError(e.getMessage());
                }

                // Only the loading flag is reset on failure. Listeners have already received
                // projectLoadStarted, and no failure event is sent.
                m_project.setLoading(false);
                throw new IOException(e);
            }
        }
    }
    
    /**
     * downloads the project from the version control system.
     *
     * @param progressListener The progress listener.
     * @throws IOException Throw when content cannot be loaded.
     */
    private void downloadFromVersionControlSystem(ProgressListener progressListener)
        throws IOException
    {
        if (progressListener != null) {
            progressListener.notifyProgress(20);
        }

        AFSProject asfproject = m_project.getAFSProject();
        // The adapter maps the download's progress onto 25 to 75 of this step's range. Answering
        // true accepts out-of-sync notices during the load.
        AFSProjectCallbackAdapter listener = new AFSProjectCallbackAdapter(progressListener, 25, 75) {

            public boolean afsEventProjectOutOfSync(AFSProject rootProject) {
                return true;
            }
        };
        asfproject.registerProjectCallback(listener);
        // A project that is already loaded is reloaded as out of sync instead of as an initial
        // load.
        AFSNotificationTypes.NotificationReason reason = asfproject.isProjectLoaded() ? AFSNotificationTypes.NotificationReason.PROJECT_OUT_OF_SYNC : AFSNotificationTypes.NotificationReason.PROJECT_INITIAL_LOAD;
        asfproject.startProjectLoad(reason);
        if (!asfproject.waitForProjectLoad()) {
            throw new IOException("Unable to load project:" + m_project.getName());
        }

        if (progressListener != null) {
            progressListener.notifyProgress(80);
        }

        try {
            m_project.reloadDescriptor();
        }
        catch (ParserException e) {
            // The parser cause is not passed on; only the project name reaches the caller.
            throw new IOException("Unable to load project descriptor:" + m_project.getName());
        }

        // Runs only after the descriptor has been reloaded from the downloaded content.
        m_project.initializeVersionControl();

        if (progressListener != null) {
            progressListener.notifyProgress(100);
        }
    }

    /**
     * Loads the existing OB objects of the project and attaches the OB scanner listener.
     */
    private void loadOBObjects() {
        m_project.m_projectOBScanner.loadExistingObjects();
        m_project.m_projectOBScanner.attachListener();
    }

    /**
     * Fires an event about that the project is loaded.
     */
    private void fireProjectLoaded() {
        m_project.setLoaded(true);

        m_project.m_projectListeners.fire(new ListenerSupport.FireOp<ProjectListener>() {

            @Override
            public void fire(ProjectListener listener) {
                listener.projectLoaded();
            }
        });
    }

    public void fireProjectLoadStarted() {
        m_project.m_projectListeners.fire(new ListenerSupport.FireOp<ProjectListener>() {

            @Override
            public void fire(ProjectListener listener) {
                listener.projectLoadStarted();
            }
        });
    }


    /**
     * Represents a task that downloads a project.
     */
    public interface DownloadProjectTask{

        /**
         * Downloads the project.
         *
         * @param callback The callback.
         */
        void downloadProject(final ProjectLoadListener callback);
    }
}
