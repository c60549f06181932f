/*
 * Abstract base for creation actions that make a new file. After the inherited versioning update
 * it commits the new model and then checks it out.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.ui.framework.components.tabs.TabManager;

/**
 * Base for the actions that create new file instances.
 */
public abstract class CreateFileInstance extends CreateInstance {

    private static final long serialVersionUID = -8423659153233841731L;

    public CreateFileInstance(String name, TabManager tabManager, ProjectModel project, ScriptingContext context) {
        super(name, tabManager, project, context);
    }
    
    @Override
    protected void updateVersioning(ScriptingController<?> controller) throws VersionControlException {
        super.updateVersioning(controller);
        // The commit must come before the check-out, so the newly created file ends up checked out
        // after creation.
        commitToVersionControl(controller.getModel());
        checkoutFromVersionControl(controller.getModel());
    }
}
