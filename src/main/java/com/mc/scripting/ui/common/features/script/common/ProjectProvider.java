/*
 * ScriptViewModelOptions searches the projects from getProjects for script containers, filtering
 * with a ProjectFilter built from getProjectController.
 */
package com.mc.scripting.ui.common.features.script.common;

import com.mc.scripting.ui.common.controllers.ProjectController;

import java.util.Collection;

public interface ProjectProvider
{
    public Collection<ProjectController> getProjects();
    
    public ProjectController getProjectController();
}
