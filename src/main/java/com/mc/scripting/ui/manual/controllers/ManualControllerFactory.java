/*
 * Builds the controller for a manual-test model, picking the concrete controller by the model's
 * runtime type. Callers can ask isModelSupported first, because createController gives null for
 * any other model.
 */
package com.mc.scripting.ui.manual.controllers;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.factory.ControllerFactory;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.manual.models.ManualStepGroupModel;
import com.mc.scripting.ui.manual.models.ManualTestcaseModel;

public class ManualControllerFactory implements ControllerFactory
{

    public ManualControllerFactory()
    {
        super();
    }

    @Override
    public ScriptingController<?> createController(ContainerModel model, ProjectController projectController,
            ScriptingContext context)
    {
        // The testcase check must come first. ManualTestcaseController passes its
        // ManualTestcaseModel to the step group constructor, so a testcase is also a
        // ManualStepGroupModel and would otherwise get a plain step group controller.
        if ( model instanceof ManualTestcaseModel)
        {
            return ManualTestcaseController.create((ManualTestcaseModel)model, projectController, context);
        }
        else if ( model instanceof ManualStepGroupModel)
        {
            return ManualStepGroupController.create((ManualStepGroupModel)model, projectController, context);
        }
        return null;
    }

    @Override
    public boolean isModelSupported(ContainerModel containerModel)
    {
        // Accepts exactly the types that createController handles; keep both methods in step when
        // adding a model type.
        return (containerModel instanceof ManualTestcaseModel) || ( containerModel instanceof ManualStepGroupModel );
    }

}
