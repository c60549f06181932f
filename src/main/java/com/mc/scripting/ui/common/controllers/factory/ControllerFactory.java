/*
 * Contract for pluggable controller factories: isModelSupported says whether a factory handles a
 * container model, and createController builds the controller for a model it accepts.
 */
package com.mc.scripting.ui.common.controllers.factory;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;

public interface ControllerFactory
{
    public ScriptingController< ? > createController( ContainerModel model, ProjectController project, ScriptingContext context );
    
    public boolean isModelSupported( ContainerModel model );
}
