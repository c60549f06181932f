package com.mc.scripting.ui.common.utils;

import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;

/**
 * Filter that only includes scripting controllers of the project or of its dependent projects.
 *
 */
public class ProjectFilter implements ControllerFilter {
    private final ProjectController m_project;
    
    /**
     * Constructs a filter.
     * 
     * @param project The project to filter.
     */
    public ProjectFilter(ProjectController project) {
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }

        m_project = project;
    }
    
    /* (non-Javadoc)
     * @see com.mc.ui.framework.controllers.ControllerFilter#include(com.mc.ui.framework.controllers.Controller)
     */
    @Override
    public boolean include(Controller controller) {
        // Only scripting controllers can be included; anything else is excluded.
        boolean result;
        
        if (controller instanceof ScriptingController<?>) {
            result = canDependendOn(m_project, (ScriptingController<?>)controller);
        } else {
            result = false;
        }
        
        return result;
    }

    /**
     * Is one of the references is in the project or in one of its dependencies.
     * 
     * @param project The project.
     * @param controller The child scripting controller.
     * @return Is the controller a child of this project.
     */
    private boolean canDependendOn(ProjectController project, ScriptingController<?> controller) {
        // Compares by identity, not equals.
        if (controller.getProject() == project) {
            return true;
        } else {
            // Walks the dependency graph depth first; a cycle among dependencies would recurse
            // without end.
            for (ProjectController dependency : project.getDependencies()) {
                if (canDependendOn(dependency, controller)) {
                    return true;
                }
            }
            return false;
        }
    }
}
