package com.mc.scripting.ui.common.features.script.common.impl;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.features.script.common.ProjectProvider;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.util.Collection;

/**
 * A custom ProjectProvider that retrieves projects from the studio.
 */
class StudioProjectProvider implements ProjectProvider {
    
    private final ProjectController m_parentProject;
    private final ScriptingContext m_context;
    
    /**
     * Creator.
     * @param projectModel the parent project model, never null
     * @param context the scripting context, never null
    */
    StudioProjectProvider(ProjectModel projectModel, ScriptingContext context) {
        super();
        m_context = context;
        // The parent project is resolved once, here, so getProjectController always returns the
        // controller that was current when this provider was built.
        m_parentProject = context.resolveProject(projectModel);
    }

    /**
     * @see com.mc.scripting.ui.common.features.script.common.ProjectProvider#getProjects()
     */
    public Collection<ProjectController> getProjects() {
        
        // Returns every project the context knows about, not only the parent project or its
        // dependencies.
        Collection<ProjectController> projects = m_context.getProjects();
        return projects;
    }
   
    /**
     * @see com.mc.scripting.ui.common.features.script.common.ProjectProvider#getProjectController()
     */
    public ProjectController getProjectController(){
        return m_parentProject;
    }
}
