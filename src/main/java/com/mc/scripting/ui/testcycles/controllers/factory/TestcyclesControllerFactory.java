/*
 * Maps a container model to the scripting controller that edits it. createController picks
 * TestcycleController or TestcycleDescriptorController by the model's runtime type, and
 * isModelSupported accepts the same two types, so callers can check a model before asking for a
 * controller.
 */
package com.mc.scripting.ui.testcycles.controllers.factory;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.factory.ControllerFactory;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.testcycles.controllers.TestcycleController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDescriptorController;
import com.mc.scripting.ui.testcycles.models.TestcycleDescriptorModel;
import com.mc.scripting.ui.testcycles.models.TestcycleModel;

public class TestcyclesControllerFactory implements ControllerFactory
{

    @Override
    public ScriptingController<?> createController(ContainerModel model, ProjectController project, ScriptingContext context)
    {
        if (model instanceof TestcycleModel)
        {
            return TestcycleController.create((TestcycleModel) model, project, context);
        }
        else if (model instanceof TestcycleDescriptorModel)
        {
            return TestcycleDescriptorController.create((TestcycleDescriptorModel) model, project, context);
        }
        else
        {
            // Any other model ends here, including null, since instanceof is false for null;
            // isModelSupported returns false for exactly these models.
            throw new IllegalArgumentException("Unsupported model: " + model);
        }

    }

    @Override
    public boolean isModelSupported(ContainerModel containerModel)
    {
        // Keep this test matched to the branches of createController, or a supported model could
        // still throw there.
        return containerModel instanceof TestcycleModel || containerModel instanceof TestcycleDescriptorModel;
    }
}
