/*
 * Deletes one or more scripting objects after the user confirms. The action is enabled only when
 * every versioned object passes the cascade modify check and the project is not running a script.
 * On execution the controllers are grouped by their project model. Each group is removed through
 * one composite refactoring run by a RefactoringManager, and then each affected project is cleaned
 * in the background. The action name and the dialog question use a single-object wording or a
 * count-based one.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileBasedModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.refactoring.CompositeRefactoring;
import com.mc.scripting.ui.common.models.refactoring.RefactoringManager;
import com.mc.scripting.ui.common.models.refactoring.RemoveModelRefactoring;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.osgi.util.NLS;

public class RemoveInstance extends VersionedScriptingActionBase
{
    private static final long serialVersionUID = 1L;
    /**
     * Controllers chosen for removal. The constructor stores the collection reference it receives,
     * and execute reads it again when the action runs.
     */
    protected final Collection<ScriptingController<?>> m_controllersToRemove;

    public RemoveInstance(ScriptingController<?> controllerToRemove, ScriptingContext context)
    {
        // Wraps the single controller in a one-element list so the collection constructor handles
        // both cases, and createName gives the single-object caption.
        this(Arrays.asList(controllerToRemove), context);
    }

    public RemoveInstance(Collection<ScriptingController<?>> controllersToRemove, ScriptingContext context)
    {
        // The name must be built before any field is set because it goes to the superclass
        // constructor. The trailing "..." marks that a confirmation dialog follows.
        super(context, createName(controllersToRemove) + "...", null);

        m_controllersToRemove = controllersToRemove;

        // Starts true and is ANDed with each versioned controller's cascade check, so one
        // unmodifiable versioned model disables the whole action. Controllers that are not
        // versioned never lower it.
        boolean canRemoveAll = true;
        // Overwritten on each pass, so the running-script check uses the project name of the last
        // controller visited. An empty collection leaves it as the empty string.
        String project = "";

        for (ScriptingController<?> controller : controllersToRemove)
        {
            if (controller instanceof VersionedScriptingController)
            {
                canRemoveAll &=  canModifyCascade(controller.getModel(), false);
            }

            project = controller.getProject().getName();
        }

        setEnabled(canRemoveAll && !isScriptProjectRunning(project));
    }

    @Override
    protected void execute(ActionEvent e) throws Exception
    {
        // Declining the confirmation ends the action before any model is touched.
        if (null == m_controllersToRemove) { return; }
        if (!confirmRemove()) { return; }

        // Put removed models in buckets keyed by project
        // Each project is removed in its own refactoring
        Map<ProjectModel, Collection<ContainerModel>> modelsByProject = new HashMap<ProjectModel, Collection<ContainerModel>>();

        // Buckets are built lazily: the first controller of a project creates its list and later
        // ones append to it. Controllers in projects A, A, B give A -> [m1, m2] and B -> [m3].
        for (ScriptingController<?> controller : m_controllersToRemove)
        {
            ProjectModel project = controller.getProject().getModel();
            ContainerModel model = controller.getModel();

            Collection<ContainerModel> models = modelsByProject.get(project);
            if (null == models)
            {
                models = new ArrayList<ContainerModel>();
                modelsByProject.put(project, models);
            }

            models.add(model);
        }

        for (Map.Entry<ProjectModel, Collection<ContainerModel>> entry : modelsByProject.entrySet())
        {
            ProjectModel project = entry.getKey();
            Collection<ContainerModel> models = entry.getValue();

            // Builds one composite per project so that project's removals run as a single
            // refactoring. HashMap iteration order, and so the order of the projects, is not
            // defined.
            CompositeRefactoring refactoring = new CompositeRefactoring(project);
            for (ContainerModel model : models)
            {
                if (model instanceof FileBasedModel)
                {
                    refactoring.addRefactoring(new RemoveModelRefactoring((FileBasedModel) model, project));
                }
                else
                {
                    // Models that are not file-based are only logged and stay in place, so a
                    // composite can end up with no steps.
                    Log.debug1("RemoveInstance", "Unable to remove non-file based model");
                }
            }

            RefactoringManager refactoringManager = new RefactoringManager(refactoring, m_context);
            // Runs with no progress listener, so no dialog tracks this refactoring.
            refactoringManager.runRefactoring(null);
        }

        // Cleaning starts only after every refactoring call has returned. Each project is cleaned
        // once, because the key set holds no duplicates.
        cleanProjects(modelsByProject.keySet());
    }

    private boolean confirmRemove()
    {
        String mainQuestion = createRemoveQuestion();

        AskConfirmationDialog askConfirmationDialog = new AskConfirmationDialog(Messages.MSG_COMPONENT_REMOVE_6, m_context.getMainFrame());
        askConfirmationDialog.setCaptionMessage(mainQuestion);
        askConfirmationDialog.setOKCaption(Messages.MSG_COMPONENT_REMOVE);
        askConfirmationDialog.showDialog();
        try
        {
            // Blocks until the dialog is closed, and the result serves as the confirmation. An
            // interrupt while waiting counts as a cancel.
            return askConfirmationDialog.waitUntilDisposeRequested();
        }
        catch (InterruptedException e)
        {
            return false;
        }
    }

    private String createRemoveQuestion()
    {
        // Names the object when exactly one is selected. Otherwise it gives the count, so 3
        // controllers produce "Are you sure you want to remove 3 objects?".
        if (m_controllersToRemove.size() == 1)
            return NLS.bind("Are you sure you want to remove \"{0}\"?", m_controllersToRemove.iterator().next().getName());
        else
            return NLS.bind("Are you sure you want to remove {0} objects?", m_controllersToRemove.size());
    }

    private void cleanProjects(Set<ProjectModel> projects)
    {
        for (ProjectModel project : projects)
        {
            new CleanProject(project, m_context).runInBackground();
        }
    }

    private static String createName(Collection<ScriptingController<?>> controllersToRemove)
    {
        // One object uses the shared message text. More use a counted caption, such as "Remove 2
        // Objects", which gets "..." appended by the constructor.
        if (controllersToRemove.size() == 1)
            return Messages.MSG_COMPONENT_REMOVE_2;
        else
            return NLS.bind("Remove {0} Objects", controllersToRemove.size());
    }
}
