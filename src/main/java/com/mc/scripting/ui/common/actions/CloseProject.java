/*
 * Action that unloads a loaded project, then tells the context that each of the project's
 * controllers was unloaded. It is enabled only if the project was loaded when the action was
 * built. execute and closeProject both check isLoaded again, so running it on a closed project
 * does nothing.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Collection;

/**
 * Unloads project from memory.
 *
 */
public class CloseProject extends ScriptingActionBase {

    private static final long serialVersionUID = 1L;

    private final ProjectModel m_project;

    public CloseProject(ProjectModel project, ScriptingContext context) {
        super(context, Messages.MSG_COMPONENT_CLOSE_PROJECT, null);

        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }

        m_project = project;
        setEnabled(m_project.isLoaded());
    }

    @Override
    protected void execute(ActionEvent event) throws Exception {
        if (m_project.isLoaded()) {
            closeProject();
        }
    }

    private void closeProject() throws IOException {
        try {
            if (m_project.isLoaded()) {
                m_project.unloadModel();
                // Controllers are resolved and announced only after unloadModel returns without
                // throwing.
                unloadScriptingControllers();
            }
        }catch(Exception ex) {
            Log.error("Unable to load " + m_project, ex);
            m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_LOAD, ex);
        }
    }

    private void unloadScriptingControllers() {
        // The list of controllers comes from the context's project controller for this model.
        ProjectController projectController = m_context.resolveProject(m_project);
        Collection<ScriptingController<?>> controllers = projectController.retrieveControllers();

        for (ScriptingController<?> scriptingController : controllers) {
            m_context.fireControllerUnloaded(scriptingController);
        }
    }
    
    @Override
    protected boolean isShowBusy() {
        return false;
    }
    
}
