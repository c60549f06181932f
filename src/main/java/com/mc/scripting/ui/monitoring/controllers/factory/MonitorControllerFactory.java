/*
 * Builds controllers for monitor models: createController hands a MonitorModel to
 * MonitorController.create, and isModelSupported applies the same type test, so a caller can check
 * support before asking for a controller.
 */
package com.mc.scripting.ui.monitoring.controllers.factory;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.factory.ControllerFactory;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.monitoring.controllers.MonitorController;
import com.mc.scripting.ui.monitoring.models.MonitorModel;

/**
 * Creates a monitor controller base on a model.
 */
public class MonitorControllerFactory implements ControllerFactory {
    /**
     * {@inheritDoc}
     */
    @Override
    public ScriptingController<?> createController(ContainerModel model, ProjectController project, ScriptingContext context) {
        // The model, project and context reach MonitorController.create unchanged, so that method
        // does any argument checking.
        if (model instanceof MonitorModel) {
            MonitorController contoller = MonitorController.create((MonitorModel) model, project, context);
            return contoller;
        }
        // Any other model type yields null rather than an exception, and so does a null model,
        // because instanceof is false for null.
        return null;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isModelSupported(ContainerModel containerModel) {
        if (containerModel instanceof MonitorModel) {
            return true;
        }
        return false;
    }
}
