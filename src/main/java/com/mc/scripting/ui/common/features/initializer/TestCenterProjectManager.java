/*
 * Keeps the set of project models the test center tracks, and manages their files on disk through
 * an AFSProjectManager bound to the current user's workspace folder. loadProjectModel opens or
 * creates the AFS project, builds the model and adds it to the tracked set. findProject,
 * isTracked, unloadProject and getTrackedProjects read or change that set under its own monitor.
 * removeDeletedProjectFolders deletes workspace folders whose names start with two underscores.
 * ensureProjectInitialized creates or loads the files of a project that is not yet initialized and
 * then marks it initialized.
 */
package com.mc.scripting.ui.common.features.initializer;

import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSProjectManager;
import com.mc.afsclient.AFSReadWriteProject;
import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.obmodel.Project;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.ProjectCreationUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class TestCenterProjectManager
{
    private final static FileFilter DELETED_PROJECT_FILTER = new FileFilter()
    {
        @Override
        public boolean accept( File file )
        {
            // Accepts only existing directories whose names start with "__", such as "__demo";
            // plain files with that prefix are kept.
            return file != null && file.exists() && file.isDirectory() && file.getName().startsWith( "__" );
        }
    };
    
    private final ScriptingContext  m_context;

    /**
     * Guarded by synchronizing on the set itself; every access in this class does so.
     */
    private final Set< ProjectModel > m_trackedProjects = new HashSet< ProjectModel >();
    private final AFSProjectManager projectManager;

    TestCenterProjectManager( ScriptingContext context )
    {
        super();

        m_context = context;
        projectManager = new AFSProjectManager( m_context.getDataAccess().getDataNetwork(), m_context.getDataAccess().getMuser().getLastName(), NameUtils.getWorkspaceFolder( m_context.getDataAccess() ).getAbsolutePath() );
    }

    ProjectModel loadProjectModel( Project obProject ) throws ParserException, IOException, AFSException
    {
        if( obProject == null ) throw new IllegalArgumentException( "No project specified" );

        AFSReadWriteProject afsProject;
        // Four cases: externally managed or not, crossed with initialized or not. Initialized
        // projects go through the init call and uninitialized ones through the create call.
        if( obProject.getIsManagedExternally() )
        {
            if( obProject.getIsInitialized() )
                afsProject = projectManager.initExternalProject( obProject.getID(), m_context.getDataAccess().getMuser().getID(), obProject.getName() );
            else
                afsProject = projectManager.createExternalProject( obProject.getID(), m_context.getDataAccess().getMuser().getID(), obProject.getName() );
        }
        else
        {
            if( obProject.getIsInitialized() )
                afsProject = projectManager.initReadWriteProject( obProject.getID(), m_context.getDataAccess().getMuser().getID(), obProject.getName() ); 
            else
                afsProject = projectManager.createNewReadWriteProject( obProject.getID(), m_context.getDataAccess().getMuser().getID(), obProject.getName() );
        }
        ProjectModel projectModel = ProjectModel.load( afsProject, obProject, m_context );
        
        // Tracking happens only after ProjectModel.load succeeds, so a failed load leaves the
        // project untracked and eligible again on the next refresh.
        trackProject( projectModel );

        return projectModel;
    }

    ProjectModel findProject( int projectID )
    {
        // IDs must be positive. isTracked depends on this check too, so a project with ID 0 makes
        // isTracked throw.
        if( projectID <= 0 ) throw new IllegalArgumentException( "Invlaid project id specified: " + projectID );

        synchronized( m_trackedProjects )
        {
            // Linear scan that returns the first model with a matching object-model ID, or null if
            // no model matches.
            for( ProjectModel project : m_trackedProjects )
            {
                if( project.getOBProjectID() == projectID )
                    return project;
            }
        }

        return null;
    }

    void unloadProject( ProjectModel project )
    {
        if( project == null ) throw new IllegalArgumentException( "No project specified" );
        synchronized( m_trackedProjects )
        {
            m_trackedProjects.remove( project );
        }
    }
    
    boolean isTracked( Project obProject )
    {
        return findProject( obProject.getID() ) != null;
    }

    Collection< ProjectModel > getTrackedProjects()
    {
        List<ProjectModel> result;
        synchronized( m_trackedProjects )
        {
            // Copied under the lock so callers can iterate the result while other threads change
            // the tracked set.
            result = new ArrayList< ProjectModel >( m_trackedProjects );
        }
        return result;
    }

    void removeDeletedProjectFolders()
    {
        final File workspace = getDefaultProjectRoot();
        File[] listFiles = workspace.listFiles( DELETED_PROJECT_FILTER );
        // listFiles returns null when the workspace cannot be listed, for example when it does not
        // exist; in that case nothing is deleted.
        if( listFiles != null )
        {
            for( File projectFolder : listFiles )
            {
                deleteRecurse( projectFolder );
            }
        }
    }

    File getDefaultProjectRoot()
    {
        return NameUtils.getWorkspaceFolder( m_context.getDataAccess() );
    }

    private void trackProject( ProjectModel project )
    {
        synchronized( m_trackedProjects )
        {
            m_trackedProjects.add( project );
        }
    }
    
    private void deleteRecurse( final File file )
    {
        if( file == null )
            return;
        
        if( file.isDirectory() )
        {
            // Children are deleted first because File.delete removes only empty directories. A
            // failed delete is not reported, and the folder still matches the filter on a later
            // run.
            for( File nestedFile : file.listFiles() )
            {
                deleteRecurse( nestedFile );
            }
        }
        file.delete();
    }

    boolean ensureProjectInitialized( ProjectModel projectModel, boolean createFiles )
    {
        if( projectModel == null ) throw new IllegalArgumentException( "No project specified" );

        final Project project = projectModel.getObProject();
        if( project == null ) throw new IllegalArgumentException( "No project specified" );

        // An already-initialized project does no work and returns false, the same result as a
        // failed setup.
        if( !project.getIsInitialized() )
        {
            Log.debug2( "Init", "Initializing project with ID " + project.getID() );
            try
            {
                // Stays 0 when getMuser returns null.
                int userID = 0;
                if( m_context.getDataAccess().getMuser() != null )
                    userID = m_context.getDataAccess().getMuser().getID();
                
                if( createFiles )
                {
                    ProjectCreationUtils.createProjectFiles( projectModel.getAFSProject(), project, userID );
                }
                else
                {
                    ProjectCreationUtils.loadProjectFiles( projectModel.getAFSProject(), project, userID );
                }
                
                // The flag is written inside a data-manager commit operation, and only after the
                // files were created or loaded without an exception; if an exception occurs, the
                // project stays uninitialized.
                m_context.getDataManager().commitOperation( "update project initialization status", new Runnable()
                {
                    @Override public void run()
                    {
                        project.setIsInitialized( true );
                    }

                } );
                
                return true;
            }
            catch( Exception e )
            {
                Log.error( "Unable to create files for project with ID " + project.getID(), e );
            }
        }

        return false;
    }

}
