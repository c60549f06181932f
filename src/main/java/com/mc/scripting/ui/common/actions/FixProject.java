package com.mc.scripting.ui.common.actions;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.BuildException;
import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileBasedModel;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.models.StateContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.refactoring.AbstractRefactoring;
import com.mc.scripting.ui.common.models.refactoring.CompositeRefactoring;
import com.mc.scripting.ui.common.models.refactoring.FixFileRefactoring;
import com.mc.scripting.ui.common.models.refactoring.RefactoringManager;
import com.mc.scripting.ui.common.utils.ControllerRetrievalUtils;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.MessageContainerSupportsClose;
import com.mc.ui.framework.ui_messages.impl.ProgressMessage;

import java.awt.event.ActionEvent;
import java.util.Collection;

/**
 * Command for fixing a project
 */
public class FixProject extends ScriptingActionBase
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    // The project
    private final ProjectModel m_project;

    // The panel container
    private final MessageContainer m_container;

    /**
     * Constructor
     * 
     * @param project The project model
     * @param context The context
     */
    public FixProject(ProjectModel project, ScriptingContext context)
    {
        this(project, null, context);
    }

    /**
     * Constructor
     * 
     * @param project The project model
     * @param panelContainer The panel container
     * @param context The context
     */
    public FixProject(ProjectModel project, MessageContainer panelContainer, ScriptingContext context)
    {
        super(context, Messages.MSG_COMPONENT_FIX_PROJECT, null);

        if (project == null)
            throw new IllegalArgumentException("No project specified");

        m_project = project;
        m_container = panelContainer;
    }

    /**
     * @see com.mc.scripting.ui.common.actions.ScriptingActionBase#execute(java.awt.event.ActionEvent)
     */
    @Override
    protected void execute(ActionEvent e) throws BuildException
    {
        // Filter
        ModelFilter filter = new ModelFilter()
        {
            // Fetching the controller for each model is needed because the validation error count
            // lives on the controller. This assumes every script or state model has a controller.
            @Override
            public boolean include(ContainerModel model)
            {
                // Only script and state models are considered
                if (ScriptContainer.class.isInstance(model) || StateContainer.class.isInstance(model))
                {
                    // Verify that it has an error
                    ScriptingController<?> controller =
                        ControllerRetrievalUtils.retrieveController(model, m_context);
                    return controller.getValidationErrorCount() > 0;
                }

                return false;
            }
        };

        ProgressMessage progressMessage = new ProgressMessage(Messages.MSG_COMPONENT_FIXING + ": ", m_context);
        progressMessage.setShowErrorPanel(false);
        ProgressListener progressListener = progressMessage.getProgressListener();

        // Without a container, the progress message is created but never shown.
        if (m_container != null)
            m_container.addMessage(progressMessage);

        // Fix the project
        fixProject(m_project.getManagedModels(filter), progressListener);

        // Close all negative feedback messages (perhaps the errors were fixed)
        if (MessageContainerSupportsClose.class.isInstance(m_container))
        {
            ((MessageContainerSupportsClose) m_container).closeAll();
        }

        // The project is always rebuilt after the fix, so the validation state is refreshed even
        // when nothing was fixed.
        BuildProject build = new BuildProject(m_project, m_container, m_context);
        build.execute(e);
    }

    /**
     * Fixes the models
     * 
     * @param models The models to fix
     * @param progressListener The listener
     */
    private void fixProject(Collection<? extends ContainerModel> models, ProgressListener progressListener)
    {
        // Create the composite refactoring
        CompositeRefactoring composite = new CompositeRefactoring(m_project);

        // Add the refactorings
        for (ContainerModel model : models)
        {
            if (FileBasedModel.class.isInstance(model))
            {
                AbstractRefactoring refactoring = new FixFileRefactoring((FileBasedModel) model);
                composite.addRefactoring(refactoring);
            }
            else
                Log.error("Unable to fix model: " + model);
        }

        // Create the refactoring manager
        RefactoringManager refactoringManager = new RefactoringManager(composite, m_context);

        // Execute the composite refactoring
        refactoringManager.runRefactoring(progressListener);
    }
}
