/*
 * Brings projects from the object model into the scripting UI. loadNewProjectFromObModel reads the
 * user's visible projects inside a transaction and loads an AFS-backed model for each eligible one
 * through TestCenterProjectManager, which also starts tracking it. It then registers a
 * ProjectController for each loaded model. initializeProject checks, under the model's monitor,
 * whether a given model is among the tracked projects, and records the model if so.
 */
package com.mc.scripting.ui.common.features.initializer;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.ProjectUtils;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Project;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class TestCenterProjectInitiaziler
{
    private final TestCenterProjectManager      m_projectManager;
    private final ScriptingContext              m_context;
    /**
     * Concurrent set of the models that initializeProject found among the tracked projects;
     * because it is a set, duplicate entries collapse.
     */
    private final Collection< ProjectModel >    m_initializedProjects
                                                    = Collections.newSetFromMap( new ConcurrentHashMap<ProjectModel,Boolean>() );

    TestCenterProjectInitiaziler( TestCenterProjectManager projectManager, ScriptingContext context )
    {
        super();

        m_projectManager = projectManager;
        m_context = context;
    }
    
    Collection< ProjectModel > loadNewProjectFromObModel()
    {
        Set<ProjectModel> loadedProjects = new HashSet<ProjectModel>();
        DataAccess dataAccess = m_context.getDataAccess();
        dataAccess.beginTransaction( "Load all owned and subscribed projects" );
        Set<Project> visibleProjects = ProjectUtils.getVisibleProjects( dataAccess.getMuser() );
        // The transaction covers only the lookup; the loading below happens after the commit.
        dataAccess.commit();

        for( Project obProject : visibleProjects )
        {
            // A project is eligible when it is not yet tracked, getIs50Compatible is true and it
            // is not deleted. A later refresh therefore skips projects loaded by an earlier one,
            // because loading them also tracked them.
            if( !m_projectManager.isTracked( obProject ) 
                    && obProject.getIs50Compatible()
                    && !obProject.getIsDeleted() )
            {
                try
                {
                    ProjectModel projectModel = m_projectManager.loadProjectModel( obProject );
                    loadedProjects.add( projectModel );
                }
                catch( Exception e )
                {
                    // A failure is logged and reported for that project alone; the loop continues
                    // with the remaining projects, which still get controllers.
                    Log.error( "Unable to load project model for project with ID " + obProject.getID(), e );
                    m_context.reportException( Messages.MSG_COMPONENT_UNABLE_TO_LOAD_PROJECT + obProject.getID(), e );
                }
            }
        } 
        
        // Controllers are created only after all loading is done, and only for models that loaded
        // without an exception.
        for( ProjectModel projectModel : loadedProjects )
        {
            ProjectController projectController = ProjectController.create( projectModel, m_context );
            m_context.registerProjectController( projectController );
        }

        return loadedProjects;
    }

    boolean initializeProject( ProjectModel projectModel )
    {
        boolean initialized = false;

        // Synchronize on the project
        synchronized( projectModel )
        {
            try
            {
                // shouldLoadProject always returns true, so every call looks the project up by its
                // object-model ID.
                if( shouldLoadProject( projectModel ) )
                {
                    initialized = m_projectManager.findProject( projectModel.getOBProjectID() ) != null;
                }

            }
            catch( Exception e )
            {
                // Reached when the lookup throws; for example, an ID of zero or less makes
                // findProject throw IllegalArgumentException. An externally managed project gets
                // only a debug line, and any other project is reported through the context.
                if( projectModel.getObProject().getIsManagedExternally() )
                {
                    Log.debug2( "ProjectManager", projectModel + " is managed externally and not found in the workspace folder");
                }
                else
                {
                    Log.error( "Unable to initialize " + projectModel );
                    m_context.reportException( Messages.MSG_COMPONENT_UNABLE_TO_LOAD_PROJECT_2 + projectModel, e );
                }
            }

            // initialized is set only when the project was found; otherwise the skip is logged
            // and the method returns false.
            if( initialized )
            {
                m_initializedProjects.add( projectModel );
            }
            else
            {
                Log.debug2( "ProjectManager", "Project skipped: " + projectModel );
            }
        }

        return initialized;
    }

    private boolean shouldLoadProject( ProjectModel projectModel )
    {
        return true;
    }
}
