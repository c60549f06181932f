/*
 * Process-wide entry point for the test center. On the first initialize call, one shared instance
 * builds the scripting context, the project manager, the project initializer, the synchronization
 * manager and the validation dispatcher. It then starts two background tasks: a refresh of the
 * project list and a cleanup of deleted project folders. Most other methods check the initialized
 * flag, throw IllegalStateException if it is not set, and otherwise delegate to those helpers. For
 * that reason initialize must run before listProjects, initializeProject, synchronizeProject,
 * unloadProject, getContext and refreshProjectList.
 */
package com.mc.scripting.ui.common.features.initializer;

import com.mc.common.util.concurrency.ProgressListener;
import com.mc.device.access.DeviceAccessContext;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.validation.ScriptingValidationDispatcher;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.PropertyTracker;

import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TestCenterInitializer
{
    /**
     * Created eagerly when the class loads; getInstance always returns this object.
     */
    private static TestCenterInitializer s_instance = new TestCenterInitializer();
    /**
     * Serializes initialize so that concurrent callers build the helpers only once.
     */
    private final Lock                      m_initializationLock = new ReentrantLock();
    /**
     * Serializes refreshProjectList. Each refresh checks which projects are untracked before
     * loading them, so two overlapping runs could both load the same project.
     */
    private final Lock                      m_projectRefreshLock = new ReentrantLock();
    
    /**
     * Becomes true only after every helper has been built, and is never reset to false.
     */
    private boolean                         m_isInitiazlied = false;

    private ScriptingContext                m_context;

    private TestCenterProjectManager        m_projectManager;
    private TestCenterProjectInitiaziler    m_projectInitializer;
    private TestCenterProjectSynchronizationManager    
                                            m_projectSynchronizationManager;

    public void initialize( MainFrame mainFrame, ProgressListener progressListener )
    {
        try
        {
            m_initializationLock.lock();
            // Once initialization has succeeded, later calls do nothing, so a different frame or
            // progress listener passed later has no effect.
            if( !m_isInitiazlied )
            {
    
                PropertyTracker propertyTracker = new PropertyTracker( "scripting2" );
                m_context = new ScriptingContext( mainFrame, propertyTracker, DeviceAccessContext.getDefaultContext() );
                
                m_projectManager = new TestCenterProjectManager( m_context );
                m_projectInitializer = new TestCenterProjectInitiaziler( m_projectManager, m_context );
                m_projectSynchronizationManager = new TestCenterProjectSynchronizationManager( m_context );
                
                ScriptingValidationDispatcher dispatcher = new ScriptingValidationDispatcher( m_context );
                dispatcher.initialize();
                
                // The flag has to be set before the refresh task is scheduled, because
                // refreshProjectList throws IllegalStateException while the flag is false.
                m_isInitiazlied = true;
                m_context.getBackgroundTaskManager().executeTask( "refresh project list", new Runnable()
                {
                    @Override public void run()
                    {
                        refreshProjectList();
                    }
                } );
                
                // Runs as a separate task from the refresh, and the two background tasks are not
                // ordered against each other here.
                m_context.getBackgroundTaskManager().executeTask( "remove deleted project folders", new Runnable()
                {
                    @Override
                    public void run()
                    {
                        m_projectManager.removeDeletedProjectFolders();
                    }
                } );
            }
        }
        finally
        {
            m_initializationLock.unlock();
        }
    }
    
    public boolean isInitialized()
    {
        return m_isInitiazlied;
    }
    
    public Collection< ProjectModel > listProjects()
    {
        if( !m_isInitiazlied )
            throw new IllegalStateException( "Programming error: test center not initialized" );

        return m_projectManager.getTrackedProjects();
    }

    public boolean initializeProject( ProjectModel projectModel )
    {
        if( projectModel == null ) throw new IllegalArgumentException( "No project model specified" );

        if( !m_isInitiazlied )
            throw new IllegalStateException( "Programming error: test center not initialized" );

        return m_projectInitializer.initializeProject( projectModel );
    }

    public void synchronizeProject( ProjectModel projectModel, Callable< Boolean > confirmSyncCallback )
    {
        if( projectModel == null ) throw new IllegalArgumentException( "No project model specified" );

        if( !m_isInitiazlied )
            throw new IllegalStateException( "Programming error: test center not initialized" );

        m_projectSynchronizationManager.synchronizeProject( projectModel, confirmSyncCallback );
    }
    
    public void unloadProject( ProjectModel project )
    {
        if( !m_isInitiazlied )
            throw new IllegalStateException( "Programming error: test center not initialized" );
        
        m_projectManager.unloadProject( project );
    }

    public ScriptingContext getContext()
    {
        if( !m_isInitiazlied )
            throw new IllegalStateException( "Programming error: test center not initialized" );

        return m_context;
    }

    public Collection< ProjectModel > refreshProjectList()
    {
        if( !m_isInitiazlied )
            throw new IllegalStateException( "Programming error: test center not initialized" );

        try
        {
            m_projectRefreshLock.lock();

            // Returns only the projects newly loaded by this call, not every tracked project;
            // listProjects gives the full set.
            return m_projectInitializer.loadNewProjectFromObModel();
        }
        finally
        {
            m_projectRefreshLock.unlock();
        }
    }

    public static TestCenterInitializer getInstance()
    {
        return s_instance;
    }

    public boolean createProject( ProjectModel projectModel )
    {
        // Passing true creates project files for an uninitialized project, whereas initiateProject
        // passes false to load the existing files. Both return false when the project is already
        // initialized or when setup fails.
        return m_projectManager.ensureProjectInitialized( projectModel, true );
    }

    public boolean initiateProject( ProjectModel projectModel )
    {
        return m_projectManager.ensureProjectInitialized( projectModel, false );
    }
}
